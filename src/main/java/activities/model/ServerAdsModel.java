/*
 * Plain data holder for one server ad, readable by the Firebase mapper through its empty
 * constructor. RecyclerServerVideo uses its type to pick a row section.
 */
package activities.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class ServerAdsModel {
   public String type;//video,text,image
   public String dataUrl;//url of video, text, image
   /**
    * Shown as the row title in RecyclerServerVideo.
    */
   public String text;

    public ServerAdsModel() {
    }

    public ServerAdsModel( String type, String dataUrl,String text) {

        this.type = type;
        this.dataUrl = dataUrl;
        this.text=text;

    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
