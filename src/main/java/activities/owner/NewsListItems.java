/*
 * A plain holder of a news item's title and description, set once by its constructor.
 */
package activities.owner;

/**
 * One news item as listed by ManageNews.
 */
public class NewsListItems {

	public String title;
	public String description;

	/**
	 * Only the title and description are shown; the id and time the list carries are not kept.
	 */
	public NewsListItems(String id, String title, String description, String insertedTime) {
		this.title = title;
		this.description = description;
	}
}
