/*
 * Drives the card-binding screen. It keeps the list of bound card numbers shown in a ListView with
 * a count header, listens for scanned card notifications, and switches between the sample-card
 * panel and the scanned-card panel. initSceneLayout must run before showCards or addCard, because
 * it creates the list, the adapter and the header text those methods update. cardNo is the state
 * shared with the other classes: CardScanCallback writes it, and the click listener and
 * BindCallback read it.
 */
package com.torlaren.minhang.codes.ui.activity.checkingInCardBinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torlaren.minhang.R;
import com.torlaren.minhang.Tool.CTMViews.views.TitleActionBar;
import com.torlaren.minhang.Tool.util.PrefsHelper;
import com.torlaren.minhang.Tool.util.ViewUtils;
import com.torlaren.minhang.codes.ui.activity.bases.BaseActivity;
import com.torlaren.minhang.database.dao.ProfileDao;
import com.torlaren.minhang.modules.NotificationManager.NKey;
import com.torlaren.minhang.modules.NotificationManager.NotificationManager;
import com.torlaren.minhang.modules.gui.GUIController;
import com.torlaren.minhang.modules.gui.viewTag;

import java.util.ArrayList;
import java.util.List;

public class CardBindingController extends GUIController {
    
    @viewTag(R.id.title_bar)
    public TitleActionBar titleBar;
    @viewTag(R.id.scan_button)
    public ImageButton scanButton;
    @viewTag(R.id.sample_button)
    public ImageButton sampleButton;
    @viewTag(R.id.scan_hint)
    public TextView limitHint;
    @viewTag(R.id.scan_info)
    public View sampleCardView;
    @viewTag(R.id.card_info)
    public View boundCardView;
    @viewTag(R.id.card_list)
    public ListView listView;
    @viewTag(R.id.cancel_button)
    public Button cancelButton;
    @viewTag(R.id.confirm_button)
    public Button confirmButton;
    /**
     * This field has no viewTag because the view sits in the inflated list header, not in the root
     * layout; initSceneLayout finds it by hand.
     */
    public TextView countText;
    @viewTag(R.id.card_number)
    public TextView cardNumberText;
    private ArrayAdapter adapter;
    /**
     * This is the adapter's backing list, so adding to it and then notifying the adapter updates
     * the ListView.
     */
    private List cards;
    private PrefsHelper prefs;
    private boolean sampleShown = false;
    
    public BaseActivity ownerActivity;
    /**
     * It stays null until a non-empty number is scanned, and the confirm button checks for that.
     */
    String cardNo;

    public CardBindingController(Activity activity, View rootView) {
        super(activity, rootView);
        // The constructor throws ClassCastException unless the activity is a BaseActivity, which
        // is needed for error handling and thread tracking.
        this.ownerActivity = (BaseActivity)activity;
    }

    @Override
    public ArrayList registerNotifier() {
        ArrayList observers = new ArrayList();
        // Each scanned check-in card notification is routed to CardScanCallback bound to this
        // controller.
        observers.add(
                NotificationManager.getInstance().registerNotifier(NKey.NK_SCAN_CHECKIN_CARD, new CardScanCallback(this)));
        return observers;
    }

    public void addCard(String cardNumber) {
        List cards = new ArrayList();
        cards.add(cardNumber);
        showCards(cards);
    }
    
    /**
     * The numbers are appended to the existing list, not substituted for it. Once the total
     * reaches 6, the scan button is disabled and the hint turns into the limit notice. For
     * example, 5 loaded cards plus 1 newly bound card gives 6 and locks scanning. No code in this
     * class enables the button again.
     */
    public void showCards(List cardNumbers) {
        cards.addAll(cardNumbers);
        adapter.notifyDataSetChanged();
        countText.setText(String.format(activity.getString(R.string.scanned_count), cards.size()));
        if (cards.size() >= 6) {
            scanButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.scan));
            scanButton.setEnabled(false);
            limitHint.setText(R.string.scan_limit);
            limitHint.setTextColor(activity.getResources().getColor(R.color.background_color_yellow));
        }
    }
    
    final void showSampleCardDialog() {
        ViewUtils.showDialogFromResource(activity, R.layout.card_sample, R.string.i_know);
    }
    
    private void showSampleCardOnce() {
        // The key carries the profile id, so each signed-in profile sees the dialog once. Any
        // stored value suppresses it, and the value is written before the dialog is shown.
        String key = "com.torlaren.minhang.jia.card_sample_showed." + ProfileDao.getProfile().id;
        if (prefs.getString(key, null) == null) {
            prefs.putStringSafe(key, "1");
            showSampleCardDialog();
        }
    }

    @Override
    public boolean initSceneLayout() {
        final CardBindingClickListener clickListener = new CardBindingClickListener(this);

        sampleButton.setOnClickListener(clickListener);
        scanButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
        
        setupTitleBar();
        
        LinearLayout headerView = (LinearLayout)LayoutInflater.from(activity).inflate(R.layout.card_binding_header, null);
        countText = (TextView)headerView.findViewById(R.id.scanned_count);
        countText.setText(String.format(activity.getString(R.string.scanned_count), 0));
        // The header is added before setAdapter, which older ListView versions require.
        listView.addHeaderView(headerView);
        
        cards = new ArrayList();
        adapter = new ArrayAdapter(activity,
                R.layout.card_binding_list_item, R.id.card_number, cards);
        listView.setAdapter(adapter);
        
        // prefs must be created here, before showSampleCardOnce reads it.
        prefs = new PrefsHelper(activity, "com.torlaren.minhang.jia.card_sample_showed");
        showSampleCardOnce();

        return false;
    }
    
    private void setupTitleBar() {
        titleBar.configure(3, 
        		activity.getString(R.string.card_binding), -1,
        		activity.getString(R.string.banding_card_info_label), -1, null, -1);
        titleBar.setBackArrowVisible(false);
        titleBar.setLeftBtnTextColor(R.color.text_dark_gray);
        titleBar.setMiddleTextColor(R.color.text_dark_gray);
        titleBar.setTitleWrapperThemeColor(R.color.white);
        titleBar.setTitleActionBarListener(new TitleBarListener(this));
    }
    
    final void showBoundCard(boolean cardScanned, String cardNumber) {
        cardNumberText.setText(cardNumber);
        setBoundState(cardScanned);
    }
    
    /**
     * The two panels are exclusive: true shows the scanned card, and false returns to the sample
     * card.
     */
    void setBoundState(boolean boundState) {
        boundCardView.setVisibility(boundState ? View.VISIBLE : View.GONE);
        sampleCardView.setVisibility(boundState ? View.GONE : View.VISIBLE);
    }

    
  
}
