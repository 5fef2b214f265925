/*
 * Binds a list of local phone contacts to rows that show a name, a rounded avatar loaded by URL,
 * and an action label worked out from each contact's relation and add flag. getView reuses row
 * views through a ViewHolder kept as the row tag, copies the contact's fields into the holder, and
 * then renders from the holder. The context must be a SearchContactsActivity, because the
 * constructor casts it and a click on the row label calls that activity's dealFriends with the row
 * position. The setter only replaces the list reference and does not refresh the list.
 */
package com.neusoft.gbzyapp.adapter.runFriendsRecord;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.neusoft.gbzyapp.ConstValue;
import com.neusoft.gbzyapp.activity.runFriendsRecord.SearchContactsActivity;
import com.neusoft.gbzyapp.application.GBZYApplication;
import com.neusoft.gbzyapp.entity.ContactsLocalInfo;
import com.neusoft.gbzyapp.util.ImageLoaderUtil;
import com.neusoft.smxk.app.R;

import java.util.ArrayList;

/**
 * 选择手机本地通讯录列表adapter类
 */
public class SearchContactsAdapter extends BaseAdapter {
    private ArrayList<ContactsLocalInfo> contactsLocalInfoList;
    /**
     * Holds the contact of the row most recently bound; each getView call overwrites it, so it
     * only has meaning within that call.
     */
    private ContactsLocalInfo contactsLocalInfo;
    private Context context;
    private SearchContactsActivity localActivity;

    public SearchContactsAdapter(Context context, ArrayList<ContactsLocalInfo> contactsLocalInfoList) {
        this.context = context;
        this.contactsLocalInfoList = contactsLocalInfoList;
        // This cast throws ClassCastException if the adapter is built from any other kind of
        // context.
        localActivity = (SearchContactsActivity) context;
    }

    @Override
    public int getCount() {
        return contactsLocalInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return contactsLocalInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        contactsLocalInfo = contactsLocalInfoList.get(position);
        final ViewHolder holder;

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = GBZYApplication.getInstance().inflater.inflate(R.layout.search_contacts_item, parent, false);
            holder.headImageView = (ImageView) convertView.findViewById(R.id.headImageView);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.nameTextView);
            holder.addTextView = (TextView) convertView.findViewById(R.id.addTextView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position tag is set again on every bind, because a recycled label may still carry an
        // earlier row's position.
        holder.addTextView.setTag(position);

        // Only a non-null contact updates the holder's fields.
        if (contactsLocalInfo != null) {
            holder.nameStr = contactsLocalInfo.getName();
            holder.bitmap = contactsLocalInfo.getHeadBitmap();
            holder.addFlag = contactsLocalInfo.getAddflag();
            holder.friendId = contactsLocalInfo.getFriendId();
            holder.relation = contactsLocalInfo.getRelation();
            // The avatar URL is the configured image base URL with the friend id appended; for
            // example, id 42 gives IMAGE_URL followed by "42".
            holder.addressStr = ConstValue.getInstances().IMAGE_URL + contactsLocalInfo.getFriendId();
        }

        // Each bind sets a new listener that replaces the old one, so a recycled row calls back
        // with its current position. The click only acts while the label shows the text set for
        // relation 0 or 1.
        holder.addTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("\u6dfb\u52a0".equals(holder.addTextView.getText().toString())) {
                    SearchContactsActivity activity = (SearchContactsActivity) context;
                    activity.dealFriends(position);
                }
            }
        });

        if (holder.nameStr != null) {
            holder.nameTextView.setText(holder.nameStr);
        } else {
            holder.nameTextView.setText("");
        }

        // Rounded avatar options with icon_sy_head as the placeholder; the other arguments are
        // passed to ImageLoaderUtil as they stand.
        DisplayImageOptions options =
                ImageLoaderUtil.getImageOptionRounded(R.drawable.icon_sy_head,
                                                      false,
                                                      true,
                                                      500);
        ImageLoader.getInstance().displayImage(holder.addressStr,
                                               holder.headImageView,
                                               options);

        //判断关系
        if ((holder.relation == 0) || (1 == holder.relation)) {
            // Relation sets the base label: 0 or 1 give the add label that makes the row
            // clickable, 2 gives the friend label, and any other value gives an unknown label.
            holder.addTextView.setText("\u6dfb\u52a0");
        } else if (2 == holder.relation) {
            holder.addTextView.setText("\u8dd1\u53cb");
        } else {
            holder.addTextView.setText("\u672a\u77e5");
        }
        //判断add标识
        if (holder.addFlag == 0) {
            // The add flag then overrides that label: 0 shows a waiting label and 1 shows the
            // friend label, so relation 0 with flag 0 ends up waiting and does nothing on click.
            // Any other flag keeps the relation label; for example, relation 1 with flag 5 stays
            // clickable.
            holder.addTextView.setText("\u7b49\u5f85\u9a8c\u8bc1");
        } else if (1 == holder.addFlag) {
            holder.addTextView.setText("\u8dd1\u53cb");
        } else {
            holder.addTextView.setText(holder.addTextView.getText().toString());
        }
        return convertView;
    }

    /**
     * Caches the row's views plus the contact values last copied into it. In this adapter, bitmap
     * and friendId are stored but never read.
     */
    public final class ViewHolder {
        public ImageView headImageView;
        public TextView nameTextView;
        public TextView addTextView;
        public String nameStr;
        public String addressStr;
        public Bitmap bitmap;
        public int addFlag;
        public long friendId;
        public int relation;
    }

    public ArrayList<ContactsLocalInfo> getContactsLocalInfoList() {
        return contactsLocalInfoList;
    }

    public void setContactsLocalInfoList(ArrayList<ContactsLocalInfo> contactsLocalInfoList) {
        this.contactsLocalInfoList = contactsLocalInfoList;
    }
}
