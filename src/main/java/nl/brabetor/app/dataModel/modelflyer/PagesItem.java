/*
 * Describes one flyer page as Gson reads it: its identifiers, the flyer period, hotspot data and
 * the page image in several sizes. Each image size has a WebP twin, stored under its own key in a
 * separate field of the same type. Four public fields with no @SerializedName hold a loaded flag,
 * a focus point and a scale, and callers read and write them directly. toString prints every field
 * except hotspots.
 */
package nl.brabetor.app.dataModel.modelflyer;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PagesItem implements Serializable {

	@SerializedName("flyer_id")
	private int flyerId;

	@SerializedName("flyer_period")
	private FlyerPeriod flyerPeriod;

	@SerializedName("page_tn")
	private PageTn pageTn;

	/**
	 * The WebP variants reuse the types of their non-WebP fields (PageTn, Page, PageHi and
	 * PageLrg), so either one can be passed wherever that type is expected.
	 */
	@SerializedName("page_tn_webp")
	private PageTn pageTn_webp;

	@SerializedName("store_id")
	private int storeId;

	/**
	 * Has a getter but no setter, so its value comes only from deserialization; it is null when
	 * the key is absent.
	 */
	@SerializedName("hotspots")
	private HotspotsData hotspots;

	@SerializedName("_type")
	private String type;

	@SerializedName("id")
	private int id;

	@SerializedName("page")
	private Page page;

	@SerializedName("page_webp")
	private Page page_webp;

	@SerializedName("page_hi")
	private PageHi pageHi;

	@SerializedName("page_hi_webp")
	private PageHi pageHi_webp;

	@SerializedName("page_no")
	private int pageNo;

	@SerializedName("page_lrg")
	private PageLrg pageLrg;

	@SerializedName("page_lrg_webp")
	private PageLrg pageLrg_webp;

	/**
	 * Not annotated, yet Gson still binds any non-transient field by its Java name, so a JSON key
	 * named isLoaded would overwrite it; otherwise it starts false.
	 */
	public boolean isLoaded;

	/**
	 * These start at 0, so callers read a scale of 0 until they set one.
	 */
	public float focusX, focusY;
	public float scale;

	public PageTn getPageTn_webp() {
		return pageTn_webp;
	}

	public void setPageTn_webp(PageTn pageTn_webp) {
		this.pageTn_webp = pageTn_webp;
	}

	public PageHi getPageHi_webp() {
		return pageHi_webp;
	}

	public void setPageHi_webp(PageHi pageHi_webp) {
		this.pageHi_webp = pageHi_webp;
	}

	public PageLrg getPageLrg_webp() {
		return pageLrg_webp;
	}

	public void setPageLrg_webp(PageLrg pageLrg_webp) {
		this.pageLrg_webp = pageLrg_webp;
	}

	public Page getPage_webp() {
		return page_webp;
	}

	public void setPage_webp(Page page_webp) {
		this.page_webp = page_webp;
	}

	public void setPageTn(PageTn pageTn){
		this.pageTn = pageTn;
	}

	public PageTn getPageTn(){
		return pageTn;
	}

	public void setStoreId(int storeId){
		this.storeId = storeId;
	}

	public int getStoreId(){
		return storeId;
	}

	public void setFlyerPeriod(FlyerPeriod flyerPeriod){
		this.flyerPeriod = flyerPeriod;
	}

	public FlyerPeriod getFlyerPeriod(){
		return flyerPeriod;
	}

	public void setType(String type){
		this.type = type;
	}

	public String getType(){
		return type;
	}

	public void setId(int id){
		this.id = id;
	}

	public int getId(){
		return id;
	}

	public void setPage(Page page){
		this.page = page;
	}

	public Page getPage(){
		return page;
	}

	public void setPageHi(PageHi pageHi){
		this.pageHi = pageHi;
	}

	public PageHi getPageHi(){
		return pageHi;
	}

	public void setPageNo(int pageNo){
		this.pageNo = pageNo;
	}

	public int getPageNo(){
		return pageNo;
	}

	public void setFlyerId(int flyerId){
		this.flyerId = flyerId;
	}

	public int getFlyerId(){
		return flyerId;
	}

	public void setPageLrg(PageLrg pageLrg){
		this.pageLrg = pageLrg;
	}

	public PageLrg getPageLrg(){
		return pageLrg;
	}

	@Override
	public String toString() {
		// Leaves out hotspots, so two items that differ only in their hotspot data print the same.
		return "PagesItem{" +
				"pageTn=" + pageTn +
				", pageTn_webp=" + pageTn_webp +
				", storeId=" + storeId +
				", flyerPeriod=" + flyerPeriod +
				", type='" + type + '\'' +
				", id=" + id +
				", page=" + page +
				", page_webp=" + page_webp +
				", pageHi=" + pageHi +
				", pageHi_webp=" + pageHi_webp +
				", pageNo=" + pageNo +
				", flyerId=" + flyerId +
				", pageLrg=" + pageLrg +
				", pageLrg_webp=" + pageLrg_webp +
				", isLoaded=" + isLoaded +
				", focusX=" + focusX +
				", focusY=" + focusY +
				", scale=" + scale +
				'}';
	}

	public HotspotsData getHotspots() {
		return hotspots;
	}
}
