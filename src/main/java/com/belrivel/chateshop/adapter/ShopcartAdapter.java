/*
 * Binds shopping-cart entries and reports user actions to a GetNum callback owner. Plus and minus
 * change the quantity in the shared list and call num, the delete icon calls isDelete, and the
 * selection icon calls ischoose. The overridden notifyDataSetChanged calls total after every
 * refresh so the owner can recompute sums. The type fixed at construction chooses whether rows
 * show money and points earned or points needed. The list is kept by reference, so quantity
 * changes made here are visible to the caller.
 */
package com.belrivel.chateshop.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrivel.chateshop.R;
import com.belrivel.chateshop.entity.ShopCart;
import com.belrivel.chateshop.util.Contacts;

import java.text.DecimalFormat;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class ShopcartAdapter extends BaseAdapter {
	Context context;
	List<ShopCart> gouDto;
	LayoutInflater inflater;
	GetNum getNum;
	private FinalBitmap fb;
	/**
	 * 1 显示金额和可获积分，其他值显示所需积分
	 */
	private int type;

     /**
      * Callback owned by the screen. Each int i is an index into the adapter's list. The adapter
      * catches any exception that num throws and only prints it.
      */
     public interface  GetNum{
         public void  isDelete( int i);
		 public void ischoose(int i,int num);
		 public void num(int i,int num)throws Exception ;
		 public void total();
	 }

	public ShopcartAdapter(Context context,List<ShopCart> gouDto,GetNum getNum,int type){
		this.context=context;
		this.gouDto=gouDto;
		this.getNum=getNum;
		this.type = type;
		inflater = LayoutInflater.from(context);
		// Each adapter creates its own FinalBitmap, which shows default2 while an image loads.
		fb = FinalBitmap.create(context);
		fb.configLoadingImage(R.drawable.default2);
	}
	public int getCount() {
		return gouDto != null && gouDto.size() > 0 ? gouDto.size() : 0;
	}
	public Object getItem(int position) {
		return gouDto.get(position);
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView( final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			 convertView = inflater.inflate(R.layout.adapter_shop_cart, null);
			holder = new ViewHolder();
			holder.im_duoxuan = (ImageView) convertView.findViewById(R.id.im_duoxuan);
			holder.im_touxiang = (ImageView) convertView.findViewById(R.id.im_touxiang);
			holder.tv_gwc_name = (TextView) convertView.findViewById(R.id.tv_gwc_name);
			holder.im_gwc_jian = (ImageView) convertView.findViewById(R.id.im_gwc_jian);
			holder.im_gwc_jia = (ImageView) convertView.findViewById(R.id.im_gwc_jia);
			holder.tv_gwc_num = (TextView) convertView.findViewById(R.id.tv_gwc_num);
			holder.tv_gwc_money = (TextView) convertView.findViewById(R.id.tv_gwc_money);
			holder.tv_gwc_interal = (TextView) convertView.findViewById(R.id.tv_gwc_interal);
			holder.imgDelete = (ImageView) convertView.findViewById(R.id.delete);
			holder.tv_gwc_norm = (TextView) convertView.findViewById(R.id.tv_gwc_norm);
			holder.tv_need_intealtxt = (TextView) convertView.findViewById(R.id.tv_need_intealtxt);
			holder.tv_need_interal = (TextView) convertView.findViewById(R.id.tv_need_interal);
			holder.shop_bottom_line = convertView.findViewById(R.id.shop_bottom_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}

		ShopCart shopcart=gouDto.get(position);
		// A null or empty URL sets the default picture directly so a recycled row does not keep
		// the previous item's image.
		if(shopcart.getImaurl()!=null&&!shopcart.getImaurl().equals("")){
			fb.display(holder.im_touxiang,Contacts.getUrl1(context)+shopcart.getImaurl());
		}else{
			holder.im_touxiang.setImageResource(R.drawable.default2);
		}

		holder.tv_gwc_name.setText(shopcart.getName());
		// Concatenation produces a String. A bare number passed to setText would pick the
		// resource-ID overload.
		holder.tv_gwc_num.setText(shopcart.getNum()+"");
		//type为1时显示金额相关的内容，否则显示积分相关内容
		if(type == 1){
			holder.tv_gwc_money.setVisibility(View.VISIBLE);
			holder.tv_gwc_interal.setVisibility(View.VISIBLE);
			holder.tv_need_intealtxt.setVisibility(View.GONE);
			holder.tv_need_interal.setVisibility(View.GONE);
			holder.tv_gwc_money.setText("￥"+shopcart.getPrice());
			holder.tv_gwc_interal.setText("可获得"+shopcart.getIntegral()+"积分");
		}else {
			holder.tv_gwc_money.setVisibility(View.GONE);
			holder.tv_gwc_interal.setVisibility(View.GONE);
			holder.tv_need_intealtxt.setVisibility(View.VISIBLE);
			holder.tv_need_interal.setVisibility(View.VISIBLE);
			holder.tv_need_interal.setText(shopcart.getNeedInteral()+"积分");
		}

		holder.tv_gwc_norm.setText(shopcart.getNorm());
		//超过3条时，最后一条显示bottomline
		if (position == (gouDto.size()-1)&& gouDto.size() > 3) {
			holder.shop_bottom_line
					.setVisibility(View.VISIBLE);
		} else {
			holder.shop_bottom_line
					.setVisibility(View.GONE);
		}
		// A new listener is set on every bind so it carries this row's current position and
		// holder, not those of the view's earlier use.
		holder.im_duoxuan.setOnClickListener(new MyListener(holder,position));
		if(gouDto.get(position).isIschoose()){
			holder.im_duoxuan.setBackgroundResource(R.drawable.select1);
		}else{
			holder.im_duoxuan.setBackgroundResource(R.drawable.unselect1);
		}
		final ViewHolder  holder1 =holder;
		holder.im_gwc_jia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no upper limit. The quantity is changed in the shared entity and the
				// text is updated in place without a refresh, then the owner is told.
				gouDto.get(position).setNum(gouDto.get(position).getNum()+1);
				holder1.tv_gwc_num.setText("" + gouDto.get(position).getNum());
				try {
					getNum.num(position, gouDto.get(position).getNum());
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
		holder.im_gwc_jian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At quantity 1, minus does nothing and no callback fires, so the quantity never
				// drops below 1 here.
				if (gouDto.get(position).getNum() != 1) {
					gouDto.get(position).setNum(gouDto.get(position).getNum() - 1);
					holder1.tv_gwc_num.setText(""+ gouDto.get(position).getNum());
					try {
						getNum.num(position, gouDto.get(position).getNum());
					}catch (Exception e){
						e.printStackTrace();
					}
				}

			}
		});
		holder.imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the position is reported. Removing the item and refreshing are left to the
				// callback owner.
				getNum.isDelete(position);
			}
		});

		return convertView;
	}
	/**
	 * Always gives exactly two decimals: 12 becomes "12.00" and 0.456 becomes "0.46".
	 */
	public static String doubleto2(double d) {
		DecimalFormat df2 = new DecimalFormat("0.00");
		return df2.format(d);
	}
	private class ViewHolder {
		ImageView im_duoxuan, im_touxiang, im_gwc_jia, im_gwc_jian,imgDelete;
		TextView tv_gwc_name, tv_gwc_num, tv_gwc_money,tv_gwc_interal,tv_gwc_norm, tv_need_intealtxt, tv_need_interal;
		View shop_bottom_line;

	}
	/**
	 * Selection toggle. It only swaps the background image, as getView sets it, and does not
	 * change isIschoose. ischoose gets the same arguments in both branches.
	 */
	private class MyListener implements View.OnClickListener {
		/**
		 * The holder and position are captured at bind time and replaced by the next bind of the
		 * same view.
		 */
		private ViewHolder vh;
		private int pos;
		public MyListener(ViewHolder vh,int postion){
			this.vh=vh;
         pos=postion;
		}
		@Override
		public void onClick(View v) {
			if(gouDto.get(pos).isIschoose()){
				vh.im_duoxuan.setBackgroundResource(R.drawable.unselect1);
				getNum.ischoose(pos,gouDto.get(pos).getNum());
			}else{
				vh.im_duoxuan.setBackgroundResource(R.drawable.select1);
				getNum.ischoose(pos,gouDto.get(pos).getNum());
			}
		}
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Runs after every refresh request, including ones the owner makes. total must not call
		// notifyDataSetChanged on this adapter, or the two calls would recurse.
		getNum.total();
	}
}
