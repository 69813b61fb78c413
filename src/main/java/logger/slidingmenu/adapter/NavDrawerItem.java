/*
 * A menu row holding the title and icon resource given to its constructor, with a counter fixed as
 * hidden.
 */
package logger.slidingmenu.adapter;

/**
 * One menu row for NavDrawerListAdapter: a title and an icon. No row carries a counter, so the
 * adapter never shows one.
 */
public class NavDrawerItem {

	public String title;
	/**
	 * A drawable resource id, such as the R.drawable.ic_launcher that MainActivity passes.
	 */
	public int icon;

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
	 * Text, not a number: the adapter hands it to setText, but only for a visible counter.
	 */
	public String getCount() {
		return "0";
	}

	public boolean getCounterVisibility() {
		return false;
	}
}
