/*
 * Holds one entry of a JSON list. Gson fills it by matching each @SerializedName key to its
 * private field, and every field has a plain getter and setter with no checks. Because the class
 * is Serializable, writing an instance with Java serialization also needs any non-null BannerTn
 * and Gps values to be serializable.
 */
package nl.brabetor.app.dataModel.modelCityes;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemsItem implements Serializable {

	@SerializedName("country_code")
	private String countryCode;

	@SerializedName("banner_tn")
	private BannerTn bannerTn;

	@SerializedName("name")
	private String name;

	/**
	 * Primitive int, so a missing "id" key leaves it at 0 rather than null.
	 */
	@SerializedName("id")
	private int id;

	@SerializedName("gps")
	private Gps gps;

	@SerializedName("type")
	private String type;

	/**
	 * Primitive, like spotlight below, so an absent key reads as false and cannot be told apart
	 * from an explicit false.
	 */
	@SerializedName("popular")
	private boolean popular;

	@SerializedName("slug")
	private String slug;

	@SerializedName("spotlight")
	private boolean spotlight;

	public void setCountryCode(String countryCode){
		this.countryCode = countryCode;
	}

	public String getCountryCode(){
		return countryCode;
	}

	public void setBannerTn(BannerTn bannerTn){
		this.bannerTn = bannerTn;
	}

	public BannerTn getBannerTn(){
		return bannerTn;
	}

	public void setName(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setGps(Gps gps){
		this.gps = gps;
	}

	public Gps getGps(){
		return gps;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setPopular(boolean popular){
		this.popular = popular;
	}

	public boolean isPopular(){
		return popular;
	}

	public void setSlug(String slug){
		this.slug = slug;
	}

	public String getSlug(){
		return slug;
	}

	public void setSpotlight(boolean spotlight){
		this.spotlight = spotlight;
	}

	public boolean isSpotlight(){
		return spotlight;
	}
}
