/*
 * Pairs an integer page width and height with a list of Hotspot entries; the list is null when the
 * hotspots key is absent.
 */
package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HotspotsData implements Serializable {
	@SerializedName("page_width")
	public int pageWidth;
	@SerializedName("page_height")
	public int pageHeight;
	@SerializedName("hotspots")
	public List<Hotspot> hotspotList;
}
