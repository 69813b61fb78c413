package logger.slidingmenu.adapter;

/**
 * One menu row for NavDrawerListAdapter: a title, an icon and an optional counter.
 */
public class NavDrawerItem {

	public String title;
	public int icon;
	public String count = "0";
	public boolean isCounterVisible = false;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	/**
	 * Text, not a number: the adapter hands it to setText.
	 */
	public String getCount() {
		return count;
	}

	public boolean getCounterVisibility() {
		return isCounterVisible;
	}
}
