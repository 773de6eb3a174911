/*
 * Exposes the version string as a public static, non-final field.
 */
package app.meta;

public class AppVersion {

    public static String version = "3.1.1";
    
}
