/*
 * Public-field data holder with download, message, update flag and version values.
 */
package nordabex.com.tdc.model;

public class AndroidUpdate {
    public String download;
    public String message;
    public Boolean update;
    public String version;
}
