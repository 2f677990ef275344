/*
 * Binds the saved user list to a list in LoginActivity, one row per account name, each with a
 * delete button. Deleting asks for confirmation, removes the entry at the row's position, saves
 * the list through XiPuUtil and refreshes the rows. It then tells LoginActivity to delete that
 * user, and to hide the list once it is empty.
 */
package com.valtavo.msdk.ui;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.startobj.util.common.SOCommonUtil;
import com.valtavo.msdk.custom.view.XiPuDialog;
import com.valtavo.msdk.entity.UserEntity;
import com.valtavo.msdk.util.XiPuUtil;

import java.util.List;

public class UserAdapter extends BaseAdapter {
    // 成员变量
    private LoginActivity mContext;  //窗口对象
    /**
     * Fetched once in the constructor. Deletions change this list and save it back, so later rows
     * and counts reflect them.
     */
    private List<UserEntity> mUsers; //用户信息实体类集合
    private LayoutInflater layoutInflater; //布局填充器

    //构造方法，初始化数据
    public UserAdapter(LoginActivity loginActivity) {
        mContext = loginActivity;
        mUsers = XiPuUtil.getUserEntityList();
        layoutInflater = LayoutInflater.from(mContext);
    }

    //返回集合长度
    @Override
    public int getCount() {
        return mUsers.size();
    }

    //通过下标获得集合元素
    @Override
    public Object getItem(int position) {
        return mUsers.get(position);
    }

    //获取元素id
    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift down after a delete.
        return position;
    }

    //获取视图
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //1.定义一个holder
        UserListHolder holder;
        //2.判断缓存控件是否为空
        if (convertView == null) {
            //动态向缓存控件中添加新控件
            int user_listItemId = SOCommonUtil.getRes4Lay(mContext, "xp_user_listitem");
            convertView = layoutInflater.inflate(user_listItemId, null);
            //初始化并把position传递过去
            holder = new UserListHolder(convertView, position);
            //保存holder
            convertView.setTag(holder);
        } else {
            holder = (UserListHolder) convertView.getTag();
            //复用的控件需更新为当前位置
            holder.mPosition = position;
        }
        // 获得当前位置的用户信息
        UserEntity user = mUsers.get(position);
        holder.mXpTv_userlist_name.setText(user.getUsername());
        return convertView;
    }

    public class UserListHolder {
        /**
         * Updated on each reuse, because the delete listener is attached only once per view. This
         * makes the button remove the row it currently shows.
         */
        private int mPosition;
        public TextView mXpTv_userlist_name;
        public ImageButton mXpIb_userlist_del;

        public UserListHolder(View convertView, int position) {

            mPosition = position;
            //初始化控件
            mXpTv_userlist_name = convertView.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_tv_userlist_name"));
            mXpIb_userlist_del = convertView.findViewById(SOCommonUtil.getRes4Id(mContext, "xp_ib_userlist_del"));

            //通过参数获得点击删除按钮控件时，集合中相对应的数据
            mXpIb_userlist_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    XiPuDialog.Bulider bulider = new XiPuDialog.Bulider(mContext);
                    bulider.setMessage(SOCommonUtil.S(mContext, "xp_is_delete"))
                            .setConfirm(SOCommonUtil.S(mContext, "xp_delete"))
                            .setCancel(SOCommonUtil.S(mContext, "xp_cancel"));

                    bulider.setPositiveButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Removes by index. For example, deleting row 1 of [a, b, c] leaves
                            // [a, c]. The user name passed to deleteUser is read afterwards from
                            // this row's text view.
                            mUsers.remove(mPosition);
                            XiPuUtil.setUserEntityList(mContext, mUsers);
                            UserAdapter.this.notifyDataSetChanged();
                            //清除用户信息
                            mContext.deleteUser(mXpTv_userlist_name.getText().toString());
                            //删除的用户列表为空，隐藏用户切换列表视图
                            if (mUsers.isEmpty()) {
                                mContext.hideUserListView();
                            }
                            dialog.dismiss();
                        }
                    });

                    bulider.setNegativeButton(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    // Nothing changes until the positive button is pressed. The negative button
                    // only dismisses the dialog.
                    bulider.create().show();
                }
            });
        }
    }
}
