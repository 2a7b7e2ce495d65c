/*
 * Holds one page-level search hit that links a flyer id, store id and page number to a page image
 * and its thumbnails. Gson fills the fields from their @SerializedName keys. Every field also
 * carries @Expose, so the object reads the same even when Gson is built to skip fields without
 * that annotation.
 */
package nl.brabetor.app.dataModel.modelSearchResult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import nl.brabetor.app.dataModel.ModelImageMediaWebpDto;
import nl.brabetor.app.dataModel.modelflyer.Page;
import nl.brabetor.app.dataModel.modelflyer.PageTn;

public class ModelSearchFlyers implements Serializable {
    /**
     * Boxed Integer fields stay null when their key is absent, so unboxing one into an int then
     * throws NullPointerException.
     */
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("_type")
    @Expose
    private String type;
    @SerializedName("flyer_id")
    @Expose
    private Integer flyerId;
    @SerializedName("store_id")
    @Expose
    private Integer storeId;
    @SerializedName("page_no")
    @Expose
    private Integer pageNo;
    @SerializedName("page_tn")
    @Expose
    private PageTn pageTn;
    @SerializedName("page")
    @Expose
    private Page page;
    /**
     * The WebP thumbnail is a ModelImageMediaWebpDto, not the PageTn type used for page_tn, so the
     * two fields are not interchangeable.
     */
    @SerializedName("page_tn_webp")
    @Expose
    private ModelImageMediaWebpDto pageTnWebp;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getFlyerId() {
        return flyerId;
    }

    public void setFlyerId(Integer flyerId) {
        this.flyerId = flyerId;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public Integer getPageNo() {
        return pageNo;
    }

    public void setPageNo(Integer pageNo) {
        this.pageNo = pageNo;
    }

    public PageTn getPageTn() {
        return pageTn;
    }

    public void setPageTn(PageTn pageTn) {
        this.pageTn = pageTn;
    }

    public Page getPage() {
        return page;
    }

    public void setPage(Page page) {
        this.page = page;
    }

    public ModelImageMediaWebpDto getPageTnWebp() {
        return pageTnWebp;
    }

    public void setPageTnWebp(ModelImageMediaWebpDto pageTnWebp) {
        this.pageTnWebp = pageTnWebp;
    }
}
