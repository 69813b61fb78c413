/*
 * Feeds an ExpandableListView from a list of group titles and a map from each title to its child
 * strings. A group position indexes groups, and that title is then the key into children, so every
 * title needs a map entry: a missing key makes children.get return null and the child lookups
 * throw. Group and child rows are inflated from two layouts only when no recycled view is passed
 * in, and the text is bound again on every call.
 */
package logger.slidingmenu.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import app.royalwin.Easywin.R;

import java.util.HashMap;
import java.util.List;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	public final Context context;
	public final List<String> groups;
	public final HashMap<String, List<String>> children;

	public ExpandableListAdapter(final Context context,
			final List<String> groups,
			final HashMap<String, List<String>> children) {
		super();
		this.context = context;
		this.groups = groups;
		this.children = children;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			final boolean isLastChild, View convertView,
			final ViewGroup parent) {
		final String child = (String) getChild(groupPosition, childPosition);

		// Reuses the recycled row when one is given; inflating with a null parent means the layout
		// root's layout parameters are not applied.
		if (convertView == null) {
			final LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.custom_expandable_list_tem, null);
		}

		final TextView txtListChild = (TextView) convertView
				.findViewById(R.id.lblListItem);

		txtListChild.setText(child);
		return convertView;
	}

	@Override
	public Object getChild(final int groupPosition, final int childPosition) {
		// Two-step lookup, position to title and title to list: groups [A, B] with children {B:
		// [x, y]} gives getChild(1, 1) = y.
		return children.get(groups.get(groupPosition)).get(childPosition);
	}

	@Override
	public long getChildId(final int groupPosition, final int childPosition) {
		// Ids are positions within the group, so they shift when the data changes; hasStableIds
		// therefore returns false.
		return childPosition;
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		return children.get(groups.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(final int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(final int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded,
			View convertView, final ViewGroup parent) {
		final String group = (String) getGroup(groupPosition);

		if (convertView == null) {
			final LayoutInflater layoutInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(
					R.layout.custom_expandable_list_group, null);
		}

		final TextView txtListGroup = (TextView) convertView
				.findViewById(R.id.lblListHeader);
		// Bold is applied on every bind, so fresh and recycled headers look the same.
		txtListGroup.setTypeface(null, Typeface.BOLD);
		txtListGroup.setText(group);

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(final int groupPosition,
			final int childPosition) {
		// Every child row can be selected.
		return true;
	}

}
