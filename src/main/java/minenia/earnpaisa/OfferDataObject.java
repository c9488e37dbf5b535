/*
 * Holds one offer as plain fields with getters and setters. The setters only store values and do
 * no checks, so until a setter runs, strings are null, booleans are false and ints are 0. The
 * adapter reads the name, description, image, points, type, package, tracking URL and browserload
 * to fill its rows and the extras for the detail screen.
 */
package minenia.earnpaisa;

public class OfferDataObject {

    private String offerName;
    /**
     * Passed to Picasso's load call. A null value there would leave the row showing the
     * placeholder image.
     */
    private String offerImage;
    private String offerDesc;
    private boolean enable;
    private boolean autoLaunch;
    private int offerType;
    /**
     * Shown in the row as the number with POINTS under it, and sent as an int extra.
     */
    private int points;
    private boolean givePoints;
    private String packageName;
    private String trackingurl;
    /**
     * Despite the wording of its name, it is a String, and it is passed to the detail screen as a
     * String extra.
     */
    private String browserload;

    public boolean isAutoLaunch() {
        return this.autoLaunch;
    }

    public void setAutoLaunch(boolean autoLaunch) {
        this.autoLaunch = autoLaunch;
    }

    public String getOfferName() {
        return offerName;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }


    public String getOfferImage() {
        return offerImage;
    }

    public void setOfferImage(String offerImage) {
        this.offerImage = offerImage;
    }


    public String getOfferDesc() {
        return offerDesc;
    }

    public void setOfferDesc(String offerDesc) {
        this.offerDesc = offerDesc;
    }


    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }


    public int getOfferType() {
        return offerType;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }


    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


    public String getTrackingurl() {
        return trackingurl;
    }

    public void setTrackingurl(String trackingurl) {
        this.trackingurl = trackingurl;
    }


    public int getPoints() {
        return this.points;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public String getBrowserload() {
        return browserload;
    }

    public void setBrowserload(String browserload) {
        this.browserload = browserload;
    }

    public boolean isGivePoints() {
        return givePoints;
    }

    public void setGivePoints(boolean givePoints) {
        this.givePoints = givePoints;
    }
}
