/*
 * Backs the saved-accounts list on the sign-in screen with the rows returned by
 * AccountDao.listAccounts. refresh must run before any rows appear; until then the count is zero
 * and getItem returns null. Each row view reuses an AccountViewHolder kept as the view's tag. A
 * row shows the user's avatar and an icon that IconResolver picks from the user's who field.
 */
package com.torlaren.minhang.codes.ui.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.image.ImageLoader;
import com.torlaren.minhang.database.dao.AccountDao;
import com.torlaren.minhang.database.dao.UserRepository;
import com.torlaren.minhang.database.entity.Account;
import com.torlaren.minhang.database.entity.User;
import com.torlaren.minhang.icon.IconResolver;

import java.util.List;

class AccountListAdapter extends BaseAdapter {
    private List accounts;
    private LayoutInflater inflater;
    final SignInActivity activity;

    public AccountListAdapter(SignInActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Empties the previous list, swaps in a fresh one from AccountDao and returns the new count to
     * the caller.
     */
    public int refresh() {
        if (this.accounts != null) {
            this.accounts.clear();
        }
        this.accounts = AccountDao.listAccounts();
        return this.accounts.size();
    }

    public int getCount() {
        if (this.accounts != null) {
            return this.accounts.size();
        } else {
            return 0;
        }
    }

    public Object getItem(int position) {
        if (this.accounts != null) {
            return this.accounts.get(position);
        } else {
            return null;
        }
    }

    /**
     * Row ids are plain positions, so they do not stay with an account across a refresh.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        AccountViewHolder holder = null;
        // The two image views are inflated and looked up only for new rows; recycled rows get
        // their holder back from the tag.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_account, parent, false);
            holder = new AccountViewHolder(this);
            holder.avatarView = ((ImageView) convertView.findViewById(R.id.img_avatar));
            holder.iconView = ((ImageView) convertView.findViewById(R.id.img_icon));
            convertView.setTag(holder);
        } else {
            holder = (AccountViewHolder) convertView.getTag();
        }
        if (this.accounts != null) {
            Account account = (Account) this.accounts.get(position);
            if (account != null) {
                // A row whose user is not found keeps whatever images its view already shows.
                User user = UserRepository.getUser(account.userid);
                if (user != null) {
                    ImageLoader.displayImage(holder.avatarView, this.activity, user.icon, user.gender);
                    holder.iconView.setBackgroundResource(IconResolver.getActiveIcon(user.who));
                }
            }
        }
        return convertView;
    }


}
