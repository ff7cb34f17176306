/*
 * Feeds a list view with saved delivery addresses, one row per AddressEntity, showing recipient
 * name, phone, a default marker and the address joined from province, city, area and detail. The
 * adapter keeps the list passed to its constructor rather than a copy, so later changes to that
 * list appear once the view is refreshed. getView reuses recycled rows through the ViewHolder
 * stored in each row's tag.
 */
package com.belrivel.chateshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belrivel.chateshop.R;
import com.belrivel.chateshop.entity.AddressEntity;

import java.util.List;

public class AddressAdapter extends BaseAdapter {
    private Context mContext;
    private int id;
    private List<AddressEntity> mInfos;

    public AddressAdapter(Context context, List<AddressEntity> mInfos) {
        this.mContext = context;
        this.mInfos = mInfos;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row looks up its four text views; the holder saved as the tag
        // lets recycled rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_adapter, null);
            ViewHolder holder = new ViewHolder();
            holder.receive_item_name = (TextView) convertView.findViewById(R.id.receive_item_name);
            holder.tv_receive_phone_item = (TextView) convertView.findViewById(R.id.tv_receive_phone_item);
            holder.address_is_default = (TextView) convertView.findViewById(R.id.address_is_default);
            holder.receive_address_item = (TextView) convertView.findViewById(R.id.receive_address_item);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        AddressEntity address = mInfos.get(position);
        holder.receive_item_name.setText(address.getAddressName());
        holder.tv_receive_phone_item.setText(address.getPhone());
        // The label shows only when the flag is exactly "1"; any other value sets empty text, so a
        // recycled row never keeps the label from its previous address. A null flag would throw
        // here.
        holder.address_is_default.setText(address.getIsDafault().equals("1") ? "默认" : "");
        // Parts are joined with no separator, e.g. "A", "B", "C" and "12 Road" give "ABC12 Road".
        holder.receive_address_item.setText(address.getProvince()+address.getCity()+address.getArea()+address.getDetail());
        return convertView;
    }

    @Override
    public int getCount() {
        // A null list and an empty list both count as zero rows.
        return (mInfos != null && mInfos.size() > 0) ? mInfos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position only.
        return 0;
    }

    class ViewHolder {
        TextView receive_item_name,tv_receive_phone_item,address_is_default,receive_address_item;
    }


}
