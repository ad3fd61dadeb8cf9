/*
 * Keeps text in one private app file: writers replace or append to it, and a read returns every
 * line and then empties the file, so each value is handed out once. The static reading flag is
 * true only while a read runs.
 */
package com.my.driver.delivery;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class LocationFile {
    public final static String fileName = "location.txt";
    public static boolean reading = false;

    public static String getFileValue(Context context) {
        try {
            reading = true;
            StringBuffer sb = new StringBuffer();
            FileInputStream fis = context.openFileInput(fileName);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufferedReader = new BufferedReader(isr);
            String value = null;
            // Every line gets a trailing newline, so stored "a\nb" comes back as "a\nb\n"; an
            // empty file returns an empty string.
            while ((value = bufferedReader.readLine()) != null) {
                sb.append(value);
                sb.append("\n");
            }
            bufferedReader.close();
            // Printing nothing through a new PrintWriter truncates the file to zero bytes. A
            // missing file throws before this point and the method returns null.
            PrintWriter writer = new PrintWriter(context.getFileStreamPath(fileName));
            writer.print("");
            writer.close();
            reading = false;
            return sb.toString();
        } catch (IOException e) {
            reading = false;
            return null;
        }
    }

    public static boolean appendFileValue(String value, Context context) {
        return writeToFile(value, context, Context.MODE_APPEND);
    }

    public static boolean setFileValue(String value, Context context) {
        return writeToFile(value, context, Context.MODE_PRIVATE);
    }

    public static boolean writeToFile(String value, Context context, int mode) {
        //For limiting 3 MB Data
        long size = context.getFileStreamPath(fileName).length() / (1024L * 1024L);
        if (size > 3) {
            deleteFile(context);
        }
        //For limiting 3 MB Data
        if (mode != Context.MODE_PRIVATE && mode != Context.MODE_WORLD_READABLE && mode != Context.MODE_WORLD_WRITEABLE && mode != Context.MODE_APPEND)
            return false;
        // Every accepted mode except MODE_APPEND opens with MODE_PRIVATE and replaces the content.
        try (FileOutputStream stream = context.openFileOutput(fileName, mode == Context.MODE_APPEND ? Context.MODE_APPEND : Context.MODE_PRIVATE)) {
            OutputStreamWriter osw = new OutputStreamWriter(stream);
            osw.write(value);
            osw.flush();
            osw.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static void deleteFile(Context context) {
        context.deleteFile(fileName);
    }
}
