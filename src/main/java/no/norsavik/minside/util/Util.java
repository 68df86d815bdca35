/*
 * Static, stateless helpers for opening links, formatting numbers, dates and durations as text,
 * checking whether an app is installed, and reading asset text. toUri adds a missing scheme before
 * sendGlobalIntent passes a link to an activity that handles ACTION_VIEW. The date and duration
 * helpers use Joda-Time, and the date helper takes its "today" and "tomorrow" strings from the
 * context's resources.
 */
package no.norsavik.minside.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import no.norsavik.minside.R;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class Util {

   public static void sendGlobalIntent(Uri link, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, link);
        context.startActivity(intent);
    }

    public static Uri toUri(String link){
        if(link != null && !link.isEmpty() && Uri.parse(link).getScheme() == null) {
            return Uri.parse("http://" + link);
        } else {
            return Uri.parse(link);
        }
    }

    public static String formatNumberToTwoDigitNumberString(String numberString) {
        // The comma is swapped for a dot so parseDouble accepts it, then the number is rounded to
        // two places and the dot is swapped back: "3,456" → "3.46" → "3,46". Text that still fails
        // to parse throws NumberFormatException.
        Double amount = Double.parseDouble(numberString.replace(",","."));
        String floatStringValue = String.format("%.2f", amount);

        return floatStringValue.replace(".",",");
    }

    public static boolean isAppInstalled(String packageName, PackageManager pm) {
        boolean isInstalled = false;

        try {
            ApplicationInfo info =  pm.getApplicationInfo(packageName, 0);
            // An app that is installed but disabled counts as not installed. An unknown package
            // name also gives false, because the exception is caught.
            isInstalled = info.enabled;
        } catch (PackageManager.NameNotFoundException e){}

        return isInstalled;
    }

    public static String getDurationString(Duration duration) {
        Period period = duration.toPeriod();
        // Prints hours and minutes as two-digit fields even when they are zero. Seconds and
        // smaller units are dropped, so 90 minutes 40 seconds prints as "01:30".
        PeriodFormatter format = new PeriodFormatterBuilder()
                                     .printZeroAlways()
                                     .minimumPrintedDigits(2)
                                     .appendHours()
                                     .appendSeparator(":")
                                     .appendMinutes()
                                     .toFormatter();

        return format.print(period);
    }

    public static String getDateFormatString(DateTime date, Context context) {
        if (date == null) return "";
        LocalDate today = DateTime.now().toLocalDate();
        LocalDate tomorrow = today.plusDays(1);
        LocalDate dayAfter = tomorrow.plusDays(1);

        DateTime todayStart = today.toDateTimeAtStartOfDay();
        DateTime tomorrowStart = tomorrow.toDateTimeAtStartOfDay();
        DateTime dayAfterStart = dayAfter.toDateTimeAtStartOfDay();

        DateTimeFormatter fullDateFormat = DateTimeFormat.forPattern("EEE dd. MMM HH:mm");
        DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm");

        // Both bounds are strict. A time exactly at the midnight that starts today or tomorrow
        // fails both tests and gets the full date format, as does anything before today or from
        // the day after tomorrow on.
        if (todayStart.isBefore(date) && tomorrowStart.isAfter(date)) {
            return context.getString(R.string.today_time_string, timeFormat.print(date));
        } else if (tomorrowStart.isBefore(date) && dayAfterStart.isAfter(date)) {
            return context.getString(R.string.tomorrow_time_string, timeFormat.print(date));
        } else {
            return fullDateFormat.print(date);
        }
    }

    public static String readStringFromAssetsFile(String filename, Context context){
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        InputStreamReader isr = null;
        InputStream inputStream = null;
        try {
            // AssetManager access mode (random access)
            int accessMode = 1;
            inputStream = context.getResources().getAssets().open(filename, accessMode);
            isr = new InputStreamReader(inputStream);
            br = new BufferedReader(isr);
            String line;
            // readLine strips line endings, so the lines are joined with no separator. If the open
            // or a read fails, the method returns whatever was gathered so far, which may be
            // empty.
            while (( line = br.readLine()) != null) {
                sb.append( line );
            }
        } catch (Exception e) {
            e.getMessage();
        } finally {
            try {
                if (isr != null)
                    isr.close();
                if (inputStream != null)
                    inputStream.close();
                if (br != null)
                    br.close();
            } catch (Exception e) {
                e.getMessage();
            }
        }
        return sb.toString();
    }

}
