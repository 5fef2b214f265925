/*
 * Feeds a sticky-header list of run events grouped by month. sortAndFormatList sorts the list
 * newest first and keeps the raw epoch-second start in tempDate. It then overwrites startTime with
 * a "yyyy-MM-dd" string and fills the lengths and speed maps with per-month totals keyed by
 * "yyyy-MM". getView renders one run from tempDate, length and timespan. getHeaderView and
 * getHeaderId read the formatted startTime, so they work only after sorting has run. One
 * PopupWindow is shared by all rows and toggled from the valid icon.
 */
package com.neusoft.gbzyapp.activity.personalInfor;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.neusoft.app.ui.listview.stickylist.StickyListAdapter;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.GeFriendsEvent;
import com.neusoft.smxk.app.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GeFriendsEventListAdapter extends BaseAdapter implements
		StickyListAdapter {

	private ArrayList<GeFriendsEvent> gefriendseventList;
	/**
	 * Reassigned on each getView call to the row being bound, so it is only meaningful inside that
	 * call.
	 */
	private GeFriendsEvent geFriendsEvent;
	// 格式化浮点数
	DecimalFormat decimalFormat = new DecimalFormat("#0.00");
	/**
	 * Distinct "yyyy-MM-dd" day strings in list order; each is reduced to its month when totals
	 * are computed.
	 */
	private List<String> dateSection = new ArrayList<String>();
	/**
	 * Month key "yyyy-MM" mapped to that month's total distance in km, formatted "#0.00".
	 */
	private Map<String, String> lengths = new HashMap<String, String>();
	/**
	 * Month key "yyyy-MM" mapped to that month's average pace as produced by getPisu.
	 */
	private Map<String, String> speed = new HashMap<String, String>();
	PopupWindow popupWindow;

	public GeFriendsEventListAdapter(HistoryEventListActivity context,
			ArrayList<GeFriendsEvent> gefriendseventList) {
		// Sorts and rewrites the caller's list in place. Its elements must still hold epoch-second
		// strings in startTime.
		sortAndFormatList(gefriendseventList);
		LayoutInflater inflater = LayoutInflater.from(context);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(
				R.layout.view_popup_even_analyse, null);
		Drawable drawable = context.getResources().getDrawable(R.drawable.icon_ms_box);
		// The popup is sized to the minimum width and height of the icon_ms_box drawable.
		popupWindow = new PopupWindow(layout,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// A background is set so that, together with outside-touchable, a touch outside can close
		// the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
	}

	@Override
	public int getCount() {
		return gefriendseventList.size();
	}

	@Override
	public GeFriendsEvent getItem(int position) {
		return gefriendseventList.get(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		View view = convertView;
		ViewHolder holder = null;
		geFriendsEvent = gefriendseventList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			view = GBZYApplication.getInstance().inflater.inflate(
					R.layout.gefriendsevent_item, parent, false);
			holder.data_time = (TextView) view.findViewById(R.id.data_time);
			holder.length = (TextView) view.findViewById(R.id.length);
			holder.weather = (TextView) view.findViewById(R.id.weather);
			holder.peiSu = (TextView) view.findViewById(R.id.txt_pisu);
			holder.time = (TextView) view.findViewById(R.id.txt_spand_time);
			holder.imgEnvironment = (ImageView) view
					.findViewById(R.id.img_item_environment);
			holder.imgValid = (ImageView) view.findViewById(R.id.img_valid);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Cleared first so a recycled row never keeps the previous event's weather.
		holder.weather.setText("");
		try{
			// Weather is normally a JSON object whose desc is shown. If parsing throws, the raw
			// string is shown instead.
			if(geFriendsEvent.getWeather() != null){
				Gson gson = new Gson();
				GeFriendsEvent.Weather weather = gson.fromJson(geFriendsEvent.getWeather(), GeFriendsEvent.Weather.class);
				if(weather != null){
					holder.weather.setText(weather.getDesc());
				}
			}
			
		}catch (Exception e) {
			holder.weather.setText(geFriendsEvent.getWeather());
		}

		// Unparsable tags fall back to 1 (playground icon). Values outside 1 to 6 hide the icon.
		int tagId = 1;
		try{
			tagId = Integer.parseInt(geFriendsEvent.getTag());
		}catch (Exception e) {
			
		}
		switch (tagId) {
		case 1:
			holder.imgEnvironment
					.setImageResource(R.drawable.icon_run_playground);
			holder.imgEnvironment.setVisibility(View.VISIBLE);
			break;
		case 2:
			holder.imgEnvironment.setImageResource(R.drawable.icon_run_park);
			holder.imgEnvironment.setVisibility(View.VISIBLE);
			break;
		case 3:
			holder.imgEnvironment.setImageResource(R.drawable.icon_run_load);
			holder.imgEnvironment.setVisibility(View.VISIBLE);
			break;
		case 4:
			holder.imgEnvironment.setImageResource(R.drawable.icon_run_sandi);
			holder.imgEnvironment.setVisibility(View.VISIBLE);
			break;
		case 5:
			holder.imgEnvironment.setImageResource(R.drawable.icon_run_desert);
			holder.imgEnvironment.setVisibility(View.VISIBLE);
			break;
		case 6:
			holder.imgEnvironment.setImageResource(R.drawable.icon_run_sand);
			holder.imgEnvironment.setVisibility(View.VISIBLE);
			break;
		default:
			holder.imgEnvironment.setVisibility(View.INVISIBLE);
		}
		// tempDate holds epoch seconds, so it is scaled to milliseconds. Dropping the first two
		// characters turns "yyyy-MM-dd HH:mm:ss" into "yy-MM-dd HH:mm:ss".
		String time = formatTime(Long.parseLong(geFriendsEvent.getTempDate()) * 1000);
		holder.data_time.setText(time.subSequence(2, time.length()));
		// Metres to km, e.g. 5234 becomes "5.23".
		holder.length.setText(decimalFormat.format(Double
				.parseDouble(geFriendsEvent.getLength()) / 1000));
		// Seconds per km: timespan 1800 s over 5000 m gives 1800*1000/5000 = 360, which getPisu
		// renders as "06'00''".
		holder.peiSu.setText(getPisu(Double.parseDouble(geFriendsEvent
				.getTimespan()) * 1000 / Double.parseDouble(geFriendsEvent.getLength())) + "/Km");

		holder.time.setText(formatTime(geFriendsEvent.getTimespan()));

		int valid = geFriendsEvent.getValid();
		// A valid of 0 hides the icon. Any other value shows it.
		holder.imgValid.setVisibility(valid == 0 ? View.GONE : View.VISIBLE);

		holder.imgValid.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {

				int[] location = new int[2];

				// Screen coordinates of the icon. Adding its height places the popup just below
				// its bottom-left corner.
				v.getLocationOnScreen(location);
				
				showPopupWindow(parent, location[0], location[1] + v.getHeight());
			}
		});

		return view;
	}

	/**
	 * Formats epoch milliseconds in the default time zone.
	 */
	public String formatTime(long time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(time);
	}

	protected void showPopupWindow(ViewGroup parent,int x, int y)
    {
		// A second tap closes the popup, so one window is shared by all rows.
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else {
			popupWindow.showAtLocation(parent, Gravity.TOP | Gravity.LEFT, x,
					y);
		}
    }

	/**
	 * Splits seconds into minutes and seconds. The int cast binds before the division, so
	 * (int)spide / 60 is integer division. For example, 365.7 gives 365/60 = 6 and 365%60 = 5, so
	 * "06'05''". Values of 600 seconds or more print without padding.
	 */
	public String getPisu(double spide) {
		StringBuilder sb = new StringBuilder();
		sb.append(spide / 60 < 10 ? "0" + (int)spide / 60 : (int)spide / 60).append("'")
				.append(spide % 60 < 10 ? "0" + (int)spide % 60 : (int)spide % 60).append("''");
		return sb.toString();
	}

	/**
	 * Whole seconds to "HH:mm:ss", e.g. "3725" becomes "01:02:05". Hours above 99 just print more
	 * digits.
	 */
	public String formatTime(String time) {
		StringBuilder sb = new StringBuilder();
		int temp = Integer.parseInt(time);
		int hour = temp / 3600;
		sb.append(hour < 10 ? "0" + hour : hour).append(":");
		temp = temp % 3600;
		int min = temp / 60;
		sb.append(min < 10 ? "0" + min : min).append(":");
		temp = temp % 60;
		int second = temp;
		sb.append(second < 10 ? "0" + second : second);
		return sb.toString();
	}

	/**
	 * Returns the list in its sorted, reformatted state, with dates in startTime and raw seconds
	 * in tempDate.
	 */
	public ArrayList<GeFriendsEvent> gefriendseventList() {
		return gefriendseventList;
	}

	public void setfriendseventList(
			ArrayList<GeFriendsEvent> gefriendseventList) {
		sortAndFormatList(gefriendseventList);
	}

	private void sortAndFormatList(
			ArrayList<GeFriendsEvent> list) {
		this.gefriendseventList = list;
		// Orders by start time descending, newest first, so days of one month end up next to each
		// other for the sticky headers.
		Comparator<GeFriendsEvent> newComparator = new Comparator<GeFriendsEvent>() {

			@Override
			public int compare(GeFriendsEvent lhs, GeFriendsEvent rhs) {
				return (int) (Long.parseLong(rhs.getStartTime()) - Long
						.parseLong(lhs.getStartTime()));
			}
		};
		Collections.sort(gefriendseventList, newComparator);

		for (int i = 0; i < gefriendseventList.size(); i++) {
			// The raw value is copied into tempDate before startTime is overwritten. A list that
			// has already been through here no longer parses in the comparator.
			gefriendseventList.get(i).setTempDate(
					gefriendseventList.get(i).getStartTime());
			String time = formatDate(gefriendseventList.get(i).getStartTime());
			gefriendseventList.get(i).setStartTime(time);
			if (!dateSection.contains(time)) {
				dateSection.add(time);
			}
		}
		// 计算每个月的总公里数和平均配速
		for (int i = 0; i < dateSection.size(); i++) {
			String date = dateSection.get(i);
			double totalLength = 0.0;
			double totalTime = 0.0;
			for (int j = 0; j < gefriendseventList.size(); j++) {
				// Sums every event in the same "yyyy-MM". Days of one month give the same totals,
				// so repeated puts of a month key write identical values.
				if (date.subSequence(0, 7).equals(
						gefriendseventList.get(j).getStartTime()
								.subSequence(0, 7))) {
					totalLength += Double.parseDouble(gefriendseventList.get(j)
							.getLength());
					totalTime += Double.parseDouble(gefriendseventList.get(j)
							.getTimespan());
				}
			}
			lengths.put(date.subSequence(0, 7).toString(),
					decimalFormat.format(totalLength / 1000));
			// Total seconds over total metres times 1000 gives the month's seconds per km. For
			// example, 3600 s over 10000 m gives 360, shown as "06'00''".
			speed.put(date.subSequence(0, 7).toString(),
					getPisu(totalTime / totalLength * 1000));
		}
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {

		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = GBZYApplication.getInstance().inflater.inflate(
					R.layout.friends_even_list_header_item, parent, false);
			holder.txtMonth = (TextView) convertView
					.findViewById(R.id.txt_header_item_month);
			holder.txtDistance = (TextView) convertView
					.findViewById(R.id.txt_header_item_total_distance);
			holder.txtSpeed = (TextView) convertView
					.findViewById(R.id.txt_header_item_speed);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}

		// Characters 5 to 7 of "yyyy-MM-dd" are the month number.
		holder.txtMonth.setText(gefriendseventList.get(position).getStartTime()
				.substring(5, 7) + "月");
		// String.subSequence returns a String, so the lookup key equals the String "yyyy-MM" keys
		// stored in sortAndFormatList.
		holder.txtDistance.setText(lengths.get(gefriendseventList.get(position)
				.getStartTime().subSequence(0, 7)) + "公里");
		holder.txtSpeed.setText(speed.get(gefriendseventList.get(position)
				.getStartTime().subSequence(0, 7)) + "/公里");
		return convertView;
	}

	/**
	 * Epoch seconds to "yyyy-MM-dd". It returns an empty string if parsing fails.
	 */
	public String formatDate(String time) {
		String s = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			s = sdf.format(Long.parseLong(time) * 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Caches a row's views in its tag, so recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView data_time;
		private ImageView imgEnvironment;
		private ImageView imgValid;
		public TextView length;
		private TextView peiSu;
		private TextView time;
		private TextView weather;
	}

	class HeaderViewHolder {
		TextView txtMonth;
		TextView txtDistance;
		TextView txtSpeed;
	}

	@Override
	public long getHeaderId(int position) {
		String startTime = gefriendseventList.get(position).getStartTime();
		// Joins year and month of "yyyy-MM-dd" into one number, e.g. year Y and month 03 give
		// Y*100+3. Every row of a month shares one header id.
		return Long.parseLong(startTime.substring(0, 4) + startTime.substring(5, 7));
	}
}
