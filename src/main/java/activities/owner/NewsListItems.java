package activities.owner;

/**
 * One news item as listed by ManageNews.
 */
public class NewsListItems {

	public String id_;
	public String title_;
	public String description_;
	public String insertedTime_;

	public NewsListItems(String id, String title, String description, String insertedTime) {
		this.id_ = id;
		this.title_ = title;
		this.description_ = description;
		this.insertedTime_ = insertedTime;
	}
}
