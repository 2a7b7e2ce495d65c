/*
 * Carries four float coordinates and a link string, which Gson writes straight into public fields
 * with no accessors or checks.
 */
package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Hotspot implements Serializable {
	@SerializedName("x1")
	public float x1;
	@SerializedName("y1")
	public float y1;
	@SerializedName("x2")
	public float x2;
	@SerializedName("y2")
	public float y2;
	@SerializedName("link")
	public String link;
}
