/*
 * Converts dates to and from the strings stored in entity columns.
 */
package db;

import java.util.Date;

public interface DateConverter {
    Date parseDate(String date);

    String formatDate(Date date);

    Date parseDateTime(String dateTime);

    String formatDateTime(Date date);
}
