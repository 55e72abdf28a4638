/*
 * Reads year, month and day from fixed positions of a date string, and can rewrite it as
 * yyyy/MM/dd.
 */
package app.memories.storage;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MemoryDate {

    public String date;
    public int year;
    public int month;
    public int day;

    public MemoryDate(String date){

        this.date = date;
        // Characters 0–3, 5–6 and 8–9 are read and 4 and 7 are skipped, so a "yyyy-MM-dd" string
        // works; a shorter one throws.
        year = Integer.valueOf(date.substring(0,4));
        month = Integer.valueOf(String.valueOf(this.date.charAt(5)) + this.date.charAt(6));
        day = Integer.valueOf(String.valueOf(this.date.charAt(8)) + this.date.charAt(9));

    }

    public void formatDate(){

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        // Calendar months count from 0, so month 3 is passed as 2.
        calendar.set(Calendar.MONTH,month - 1);
        calendar.set(Calendar.DAY_OF_MONTH,day);

        date = dateFormat.format(calendar.getTime());

    }

}
