package com.dalsaza.share.module.card.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dalsaza.share.R;

import unnamed.BaseActivity2;
import unnamed.CardListFragment;
import unnamed.ShareActivity;
import unnamed.CardData;
import unnamed.CardItem;
import unnamed.StringUtils;
import unnamed.ShareHelper;
import unnamed.ChatLauncher;
import unnamed.Fragment2;

public class CardListActivity extends BaseActivity2{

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


    private CardData cardData;
    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        cardId = intent.getStringExtra("cardId");
        title = intent.getStringExtra("title");
    }

    @Override
    protected Fragment2 createFragment() {
        CardListFragment cardListFragment = new CardListFragment();
        // Without a cardId extra, the arguments are built from the intent's data URI so opened
        // links still work; otherwise cardId and title are passed on.
        Bundle arguments = cardId == null && getIntent() != null ? CardListFragment.createArgumentsFromUri(getIntent().getData()) : CardListFragment.createArguments(cardId, title);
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
        // The share item starts hidden; setCardData shows it once there is something to share.
        menuItem = menu.findItem(R.id.share);
        if(menuItem != null ){
            menuItem.setVisible(false);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Until setCardData supplies a card, every item returns false here and never reaches the
        // superclass.
        if(cardData == null || cardData.getCard() == null) return false;
        int id = item.getItemId();
        if (id == R.id.share) {
            CardItem cardItem = cardData.getCard().getCardItem();
            if(cardItem != null){
                ShareActivity.ShareParams shareParams = new ShareActivity.ShareParams(cardItem.getText(), ChatLauncher.buildCardUrl(cardId));
                shareParams.imageUrl = cardItem.getImageUrl();

                String link = ChatLauncher.encodeLink(cardItem.getLink());
                String shareText = ShareHelper.getInstance().buildShareText(link);

                 ShareActivity.startShare(CardListActivity.this, shareParams, shareText);
            } else {
                // A card without a card item is shared as its URL alone, with no text or image.
                ShareActivity.ShareParams shareParams = new ShareActivity.ShareParams(null, ChatLauncher.buildCardUrl(cardId));
                ShareActivity.startShare(CardListActivity.this, shareParams, null);
            }
        }
        return super.onOptionsItemSelected(item);
    }


    public void setCardIdAndTitle(String cardId, String title) {
        this.cardId = cardId;
        this.title = title;
        // A null title clears the toolbar title instead of leaving the old one.
        getToolbar().setTitle(title == null ? "" : title);
    }

    /**
     * cardData must not be null; its title and card are read directly.
     */
    public void setCardData(CardData cardData) {
        this.cardData = cardData;
        // A non-empty title from the card data replaces the one from the intent.
        if(!StringUtils.isEmpty(this.cardData.getTitle())){
            getToolbar().setTitle(this.cardData.getTitle());
        }
        // Visibility is only changed when the menu already exists; onCreateOptionsMenu always
        // hides it again.
        if(cardData.getCard() != null && menuItem != null)
            menuItem.setVisible(this.cardData.isShareable() || cardData.getCard().getCardItem() != null);
    }

    @Override
    protected int getMenuResId() {
        return 2131558404;
    }
}
