/*
 * Stand-in for the host platform's ResManager: this plug-in's resources are loaded in the
 * default language, which is the text written in the code.
 */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... params) {
        return text;
    }
}
