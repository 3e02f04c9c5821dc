/*
 * String helpers that join a tail of the arguments with single spaces and turn ampersand color
 * codes into section-sign codes.
 */
package eu.galvitec.rcon.Util;

import java.util.Arrays;
import java.util.List;

public class TextUtil {

    public static String args2String(String[] args, int index) {
        return TextUtil.args2String(Arrays.asList(args), index);
    }

    public static String args2String(List<String> args, int index) {
        // An empty list yields an empty string. With a non-empty list, an index at or past its
        // size throws from get.
        if (args.size() == 0) {
            return "";
        }

        String output = args.get(index);
        for (int i = index + 1; i < args.size(); i++) {
            output = output + " " + args.get(i);
        }

        return output;
    }

    public static String colorize(String s) {
        // For example, &aHi becomes §aHi; only digits and the listed letters are converted, so &z
        // is left unchanged.
        return s.replaceAll("&([0-9a-fklmnor])", "\u00a7$1");
    }
}
