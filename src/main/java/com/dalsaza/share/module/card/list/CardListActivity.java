/*
 * Hosts a card list fragment for a card id and title passed as extras or, lacking an id, derived
 * from the launching link. setCardData, called from outside this class, stores the card data,
 * updates the toolbar title and decides whether the share menu item shows. Because the data may
 * arrive before or after the menu exists, both setCardData and onCreateOptionsMenu apply it. The
 * share item starts a share with a card URL built from cardId and, when the card has an item, its
 * text, image and encoded link.
 */
package com.dalsaza.share.module.card.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalsaza.share.R;

import unnamed.BaseFragment;
import unnamed.CardData;
import unnamed.CardFragment;
import unnamed.CardItem;
import unnamed.ChatLauncher;
import unnamed.DataUtils;
import unnamed.ShareActivity;
import unnamed.ShareParams;
import unnamed.SingleFragmentActivity;

public class CardListActivity extends SingleFragmentActivity{

    /**
     * Share menu item; null until onCreateOptionsMenu has found it.
     */
    MenuItem menuItem;
    String cardId;
    String title;

    public static void startCardList(final Context context, String cardId) {
        startCardListWithTitle(context, cardId, null);
    }

    public static void startCardListWithTitle(final Context context, String cardId, String title) {
        context.startActivity(createIntent(context, cardId, title));
    }

    public static Intent createIntent(final Context context, String cardId, String title) {
        Intent intent = new Intent(context, CardListActivity.class);
        intent.putExtra("cardId", cardId);
        intent.putExtra("title", title);
        return intent;
    }


    /**
     * Last data passed to setCardData; while it is null, onOptionsItemSelected returns false for
     * every item.
     */
    private CardData cardData;
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        cardId = intent.getStringExtra("cardId");
        title = intent.getStringExtra("title");
    }

    @Override
    public BaseFragment createContentFragment() {
        CardFragment cardListFragment = new CardFragment();
        // With no cardId the arguments come from the intent's data Uri; if getIntent() is null,
        // createArguments is used with the null id and the title.
        Bundle arguments = cardId == null && getIntent() != null ? CardFragment.createArgumentsFromUri(getIntent().getData()) : CardFragment.createArguments(cardId, title);
        cardListFragment.setArguments(arguments);
        return cardListFragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menuItem = menu.findItem(R.id.share);
        if(menuItem != null ){
            // The item stays hidden unless card data reveals it.
            menuItem.setVisible(false);
        }
        if (cardData != null) {
            setCardData(cardData);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Until card data with a card is set, every item returns false here and the base class
        // never sees the selection.
        if(cardData == null || cardData.getCard() == null) return false;
        int id = item.getItemId();
        if (id == R.id.share) {
            CardItem cardItem = cardData.getCard().getCardItem();
            if(cardItem != null){
                // Card item text is the share title and the card URL is built from cardId, not
                // from the item's link.
                ShareParams shareParams = new ShareParams(cardItem.getText(), ChatLauncher.buildCardUrl(cardId));
                shareParams.imageUrl = cardItem.getImageUrl();

                // No share-text builder is in the code: the item's link is the text shared.
                String shareText = ChatLauncher.encodeLink(cardItem.getLink());

                 ShareActivity.startShare(CardListActivity.this, shareParams, shareText);
            } else {
                // Without a card item only the card URL is shared, with no title, image or share
                // text.
                ShareParams shareParams = new ShareParams(null, ChatLauncher.buildCardUrl(cardId));
                ShareActivity.startShare(CardListActivity.this, shareParams, null);
            }
        }
        // After starting a share, the selection still falls through to the base class for its
        // return value.
        return super.onOptionsItemSelected(item);
    }


    public void setCardIdAndTitle(String cardId, String title) {
        this.cardId = cardId;
        this.title = title;
        // A null title shows as an empty toolbar title; the fragment's arguments are not changed
        // here.
        getToolBar().setTitle(title == null ? "" : title);
    }

    public void setCardData(CardData cardData) {
        this.cardData = cardData;
        // cardData must be non-null, since getTitle is called on it before any check; an empty
        // title leaves the current toolbar title as it is.
        if(!DataUtils.isEmpty(this.cardData.getTitle())){
            getToolBar().setTitle(this.cardData.getTitle());
        }
        // Visibility is only changed when the menu already exists; onCreateOptionsMenu applies
        // the card data again.
        if(cardData.getCard() != null && menuItem != null)
            menuItem.setVisible(this.cardData.isShareable() || cardData.getCard().getCardItem() != null);
    }

    @Override
    protected int getMenuId() {
        return R.menu.menu_card_list;
    }
}
