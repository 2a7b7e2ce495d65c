package nl.brabetor.app.dataModel.modelCityes;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of cities (popular ones or search matches). A new instance holds an empty list, so an
 * adapter can show it before any reply arrives.
 */
public class Response {

	@SerializedName("items")
	private List<ItemsItem> items = new ArrayList<>();

	/**
	 * Never null for a new instance, but a reply's "items" value replaces the initial list.
	 */
	public List<ItemsItem> getItems(){
		return items;
	}
}
