/*
 * A list card that shows a primary and a secondary title, an optional thumbnail (a drawable
 * resource or an image loaded from a URL), and an optional header carrying a title, a background
 * and an options popup menu. The constructors either call the protected ten-argument constructor
 * or reach it through other overloads. That constructor stores layout-related fields and calls
 * init(), which builds the thumbnail, the header and the click handlers. Many public overloads
 * then assign cardContext, the listeners, isHTML or lazyImageUrl after init() returns. This works
 * because those fields are read only later, when a click arrives or when setupInnerViewElements
 * binds the inflated views. A click reloads a dynamic menu page when menuId is positive; otherwise
 * it goes to the click listener. The card's identity comes from its context object.
 */
package com.norneto.schools.parent.menu.cards;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.norneto.schools.R;
import com.norneto.schools.framework.modal.Identity;
import com.norneto.schools.framework.utils.StringUtil;
import com.norneto.schools.parent.context.AppContext;
import com.norneto.schools.parent.modal.Constants;
import com.norneto.schools.parent.utils.ImageUtil;
import com.norneto.schools.parent.view.ViewUtil;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.internal.CardThumbnail;
import it.gmariotti.cardslib.library.internal.base.BaseCard;

import java.util.List;

public class SmallInfoCard extends Card implements Identity, Constants{

	/**
	 * Looked up again on every setupInnerViewElements call; when the layout lacks these ids they
	 * stay null and the matching text steps are skipped.
	 */
	protected TextView mTitle;
	protected TextView mSecondaryTitle;

    protected ImageView mCardThumbnail;

	protected String primaryTitle;
	protected String secondaryTitle;
	protected String headerTitle;
	protected int drawableResource;
	/**
	 * Affects only the secondary title, and when false, text containing "&#" is still rendered as
	 * HTML; the primary title ignores this flag.
	 */
	protected boolean isHTML=false;
	/**
	 * Opaque object handed back to every listener and options callback, and the source of
	 * getUniqueId when it implements Identity.
	 */
	protected Object cardContext;
	protected OnInfoCardClickListener clickListener;
	protected OnInfoCardLongClickListener longClickListener;
	protected CardFilter cardFilter;
	/**
	 * Matched by position to the underlined runs of an HTML secondary title; used only when
	 * non-empty and the text contains both "<u>" and "</u>".
	 */
	protected List<OnInfoCardClickListener> textClickListeners;
	/**
	 * A positive value makes a click reload that dynamic menu page and bypasses clickListener
	 * entirely; the overloads without a menu id pass -1.
	 */
	protected int menuId;
	protected ViewGroup.LayoutParams thumbnailLayoutParams;
	protected OptionsClickListener optionsClickListener;
	/**
	 * -1 means no explicit background; SmallInfoCardHeader substitutes its default header drawable
	 * for any value of zero or less.
	 */
	private int headerBackground = -1;

    /**
     * When non-null, setupInnerViewElements looks up the thumbnail ImageView and loads this URL
     * into it; init() never reads it, so setting it after construction still takes effect.
     */
    protected String lazyImageUrl;

	/**
	 * Static and read when a card is built or re-lit, so reassigning one changes the background of
	 * cards configured afterward.
	 */
	public static int DEFAULT_BACKGROUND_RESOURCE_ID = R.drawable.card_default_selector;
	public static int HIGHLIGHT_BACKGROUND_RESOURCE_ID = R.drawable.card_highlight_selector;
	public static int HIGHLIGHT_BACKGROUND2_RESOURCE_ID = R.drawable.card_highlight_selector2;
	public static int HIGHLIGHT_HEADER_RESOURCE_ID = R.drawable.card_highlight_selector_header_row;
	public static int HIGHLIGHT_EVEN_ROW_RESOURCE_ID = R.drawable.card_highlight_selector_even_row;
	public static int HIGHLIGHT_ODD_ROW_RESOURCE_ID = R.drawable.card_highlight_selector_odd_row;


	public static interface OnInfoCardClickListener extends  Constants{
		public void onClick(Card card, View view, Object cardContext);
	}

	public static interface OnInfoCardLongClickListener  extends  Constants{
		public boolean onLongClick(Card card, View view, Object cardContext);
	}

	public static interface CardFilter{
		public boolean filter(SmallInfoCard card, String filterText);
	}

	/**
	 * Delegates to the card context when it implements Identity; a null or non-Identity context
	 * yields 0, so such cards all share that id.
	 */
	@Override
	public Long getUniqueId() {
		if( cardContext != null && cardContext instanceof Identity ){
			return ((Identity)cardContext).getUniqueId();
		}else{
			return 0l;
		}
	}


	/**
	 * Ready-made click listener: when the card context is an OpenPopupCard whose message
	 * StringUtil.hasNoText does not reject, it shows an alert with that title and message; any
	 * other context does nothing.
	 */
	public static class OpenPopupCardClickListener implements OnInfoCardClickListener{
		@Override
		public void onClick(Card card, View view, Object cardContext) {
			if (cardContext instanceof OpenPopupCard) {
				OpenPopupCard cc = (OpenPopupCard) cardContext;
				if(StringUtil.hasNoText(cc.getMessage())){
					return;
				}
				ViewUtil.showAlert(view.getContext(), cc.getTitle(), cc.getMessage());
			}
		}
	}

	public interface OpenPopupCard{
		public String getTitle();
		public String getMessage();
	}
	
	/**
	 * prepare runs before the header popup opens and may adjust the menu; process runs once an
	 * item is chosen. Both receive this card and its context.
	 */
	public interface OptionsClickListener extends Constants{
		public void process(SmallInfoCard card, Object cardContext, MenuItem item);
		public void prepare(SmallInfoCard card, Object cardContext, PopupMenu menu);
	}
	
	/**
	 * r is passed on as the layout resource id.
	 */
	public SmallInfoCard(Context context,int r){
		this(context,r,null);
	}

	/**
	 * Resolves to the layout/menu/drawable overload with menuId and drawableResource both -1,
	 * empty titles and isHTML true, so the card has no thumbnail and no header and routes clicks
	 * to clickListener.
	 */
	public SmallInfoCard(Context context,int r, OnInfoCardClickListener clickListener){
		this(context,r,-1,-1,"","",true,null,clickListener,null);
	}

	protected SmallInfoCard(Context context,int r, int menuId,int drawableResource,
			String primaryTitle, String secondaryTitle){
		this(context,r,menuId,drawableResource,null,primaryTitle,secondaryTitle);
	}
	
	protected SmallInfoCard(Context context,int r, int menuId,int drawableResource, 
			String headerTitle, String primaryTitle, String secondaryTitle){
		this(context,r,menuId,drawableResource,headerTitle,primaryTitle,secondaryTitle, null);
	}

	protected SmallInfoCard(Context context,int r, int menuId,int drawableResource,
			String headerTitle, String primaryTitle, String secondaryTitle, OptionsClickListener optionsClickListener){
		this(context,r,menuId,drawableResource,null,headerTitle,primaryTitle,secondaryTitle,optionsClickListener);
	}

	protected SmallInfoCard(Context context,int r, int menuId,int drawableResource,
			String lazyImageUrl, String headerTitle, String primaryTitle, String secondaryTitle, OptionsClickListener optionsClickListener){
		this(context,r,menuId,drawableResource,lazyImageUrl,headerTitle,-1,primaryTitle,secondaryTitle,optionsClickListener);
	}

	/**
	 * Every construction path ends here: super() runs, then field initializers, then these
	 * assignments, and init() runs last so that it sees drawableResource, headerTitle,
	 * headerBackground and optionsClickListener already set.
	 */
	protected SmallInfoCard(Context context, int layoutId, int menuId,int drawableResource,
							String lazyImageUrl, String headerTitle, int headerBackground, String primaryTitle , String secondaryTitle,OptionsClickListener optionsClickListener){
		super(context, layoutId);

		this.menuId = menuId;
		this.drawableResource = drawableResource;
		this.lazyImageUrl = lazyImageUrl;
		this.headerTitle = headerTitle;
		this.headerBackground = headerBackground;
		this.primaryTitle = primaryTitle;
		this.secondaryTitle = secondaryTitle;
		this.optionsClickListener = optionsClickListener;

		init();
	}

	public SmallInfoCard(Context context,int menuId,
			int drawableResource,String primaryTitle, String secondaryTitle, boolean isHTML){
		this(context, R.layout.card_small_content, menuId,drawableResource, primaryTitle, secondaryTitle);
		this.isHTML = isHTML;
	}
	
	/**
	 * Fields assigned after this(...) are not seen by init(), but the click handlers read them at
	 * click time, so the order is harmless.
	 */
	public SmallInfoCard(Context context,int menuId,
			int drawableResource,String primaryTitle, String secondaryTitle,boolean isHTML, Object cardContext,
						 OnInfoCardClickListener clickListener){
		this(context,R.layout.card_small_content, menuId, drawableResource, primaryTitle, secondaryTitle);
		this.isHTML = isHTML;
		this.cardContext = cardContext;
		this.clickListener = clickListener;
	}
	
	public SmallInfoCard(Context context,int menuId,
			int drawableResource,String primaryTitle, String secondaryTitle,boolean isHTML, Object cardContext,
						 OnInfoCardClickListener clickListener, OnInfoCardLongClickListener longClickListener){
		this(context,R.layout.card_small_content, menuId, drawableResource, primaryTitle, secondaryTitle);
		this.isHTML = isHTML;
		this.cardContext = cardContext;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
	}

	public SmallInfoCard(Context context,int menuId,
			int drawableResource,String primaryTitle, String secondaryTitle){
		this(context,R.layout.card_small_content, menuId, drawableResource, primaryTitle, secondaryTitle);
	}

	public SmallInfoCard(Context context,
			int drawableResource,String primaryTitle, String secondaryTitle,  Object cardContext, final OnInfoCardClickListener clickListener){
		// menuId is fixed at -1, so clicks always reach clickListener.
		this(context,R.layout.card_small_content, -1, drawableResource, primaryTitle, secondaryTitle);
		this.cardContext = cardContext;
		this.clickListener = clickListener;
	}

	public SmallInfoCard(Context context,
			int drawableResource,String primaryTitle, String secondaryTitle, boolean isHTML, Object cardContext, final OnInfoCardClickListener clickListener){
		this(context,R.layout.card_small_content, -1, drawableResource, primaryTitle, secondaryTitle);
		this.cardContext = cardContext;
		this.clickListener = clickListener;
		this.isHTML = isHTML;
	}
	
	public SmallInfoCard(Context context,
			int drawableResource,String primaryTitle, String secondaryTitle,  boolean isHTML, Object cardContext, final OnInfoCardClickListener clickListener,  OnInfoCardLongClickListener longClickListener){
		this(context,R.layout.card_small_content, -1, drawableResource,primaryTitle, secondaryTitle, isHTML, cardContext, clickListener,  longClickListener);
	}
	
	public SmallInfoCard(Context context,
			int drawableResource,String primaryTitle, String secondaryTitle,  boolean isHTML, Object cardContext, final OnInfoCardClickListener clickListener,  OnInfoCardLongClickListener longClickListener, List<OnInfoCardClickListener> textClickListeners){
		this(context,R.layout.card_small_content, -1, drawableResource,primaryTitle, secondaryTitle, isHTML, cardContext, clickListener,  longClickListener);
		this.textClickListeners = textClickListeners;
	}
	
	public SmallInfoCard(Context context, int layoutId, 
			int menuId,int drawableResource,String primaryTitle, 
			String secondaryTitle, boolean isHTML, Object cardContext, 
			final OnInfoCardClickListener clickListener,  
			OnInfoCardLongClickListener longClickListener){
		this(context,layoutId,menuId, drawableResource, primaryTitle, secondaryTitle);
		this.cardContext = cardContext;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
		this.isHTML = isHTML;
	}

	public SmallInfoCard(Context context, int drawableResource, String lazyImageUrl, String primaryTitle, String secondaryTitle, Object cardContext, OnInfoCardClickListener clickListener){
		this(context, R.layout.card_small_content, -1, drawableResource, primaryTitle, secondaryTitle);
		this.cardContext = cardContext;
		this.clickListener = clickListener;
		this.lazyImageUrl = lazyImageUrl;
	}

	public SmallInfoCard(Context context,int drawableResource,
						 String lazyImageUrl, String headerTitle, String primaryTitle, String secondaryTitle, boolean isHTML, Object cardContext, final OnInfoCardClickListener clickListener, OptionsClickListener optionsClickListener){
		// Goes through the header/options overload, which passes a null lazyImageUrl down; the URL
		// is assigned afterward, which is enough since only setupInnerViewElements reads it.
		this(context, R.layout.card_small_content, -1, drawableResource, headerTitle, primaryTitle, secondaryTitle, optionsClickListener);
		this.cardContext = cardContext;
		this.clickListener = clickListener;
		this.lazyImageUrl = lazyImageUrl;
		this.isHTML = isHTML;
	}

	public SmallInfoCard(Context context,int layoutId, int drawableResource,
						 String lazyImageUrl, String headerTitle,  String primaryTitle, String secondaryTitle, boolean isHTML, Object cardContext, final OnInfoCardClickListener clickListener, OptionsClickListener optionsClickListener){
		this(context, layoutId, -1, drawableResource, headerTitle, primaryTitle, secondaryTitle, optionsClickListener);
		this.cardContext = cardContext;
		this.clickListener = clickListener;
		this.lazyImageUrl = lazyImageUrl;
		this.isHTML = isHTML;
	}

	public SmallInfoCard(Context context,int layoutId, int drawableResource,
						 String lazyImageUrl, String headerTitle, int headerBackground, String primaryTitle, String secondaryTitle, boolean isHTML, Object cardContext, final OnInfoCardClickListener clickListener, OptionsClickListener optionsClickListener){
		this(context, layoutId, -1, drawableResource,lazyImageUrl, headerTitle, headerBackground, primaryTitle, secondaryTitle, optionsClickListener);
		this.cardContext = cardContext;
		this.clickListener = clickListener;
		this.lazyImageUrl = lazyImageUrl;
		this.isHTML = isHTML;
	}

	public SmallInfoCard(Context context,
						 int drawableResource,String lazyImageUrl,
						 String primaryTitle, String secondaryTitle, boolean isHTML, Object cardContext, final OnInfoCardClickListener clickListener,  OnInfoCardLongClickListener longClickListener){
		// A null header title and null options listener mean init() adds no header at all.
		this(context, R.layout.card_small_content,-1, drawableResource,null, primaryTitle, secondaryTitle, null);
		this.cardContext = cardContext;
		this.clickListener = clickListener;
		this.longClickListener = longClickListener;
		this.lazyImageUrl = lazyImageUrl;
		this.isHTML = isHTML;
	}

	public SmallInfoCard(Context context, int drawableResource, String lazyImageUrl, String primaryTitle, String secondaryTitle, boolean isHTML, Object cardContext, OnInfoCardClickListener clickListener){
		this(context, R.layout.card_small_content, -1, drawableResource, primaryTitle, secondaryTitle);
		this.cardContext = cardContext;
		this.clickListener = clickListener;
		this.lazyImageUrl = lazyImageUrl;
		this.isHTML = isHTML;
	}

	public SmallInfoCard(Context context, int drawableResource, String lazyImageUrl, String headerTitle, String primaryTitle, String secondaryTitle, boolean isHTML, Object cardContext,
			final OnInfoCardClickListener clickListener){
		this(context, R.layout.card_small_content, -1, drawableResource, headerTitle, primaryTitle, secondaryTitle);
		this.cardContext = cardContext;
		this.clickListener = clickListener;
		this.lazyImageUrl = lazyImageUrl;
		this.isHTML = isHTML;
	}


	public String getPrimaryTitle(){
		return primaryTitle;
	}
	
	public String getSecondaryTitle(){
		return secondaryTitle;
	}
	
	public boolean isHTML(){
		return isHTML;
	}
	
	public Object getCardContext(){
		return cardContext;
	}
	
	public int getMenuId(){
		return menuId;
	}
	
	
	public void highLightCard(){
		changeBackgroundResourceId(HIGHLIGHT_BACKGROUND_RESOURCE_ID);
	}
	
	public void lowLightCard(){
		changeBackgroundResourceId(DEFAULT_BACKGROUND_RESOURCE_ID);
	}

	/**
	 * Drawable ids of zero or less (the -1 default) add no thumbnail.
	 */
	private void init() {
		setBackgroundResourceId(DEFAULT_BACKGROUND_RESOURCE_ID);

		//Add thumbnail
		if(drawableResource > 0) {
			CardThumbnail thumb = new CardThumbnail(mContext);
			thumb.setDrawableResource(drawableResource);
			addCardThumbnail(thumb);
		}
		// A header is created for a non-null title, even an empty one, or whenever an options
		// listener exists; in the second case a plain CardHeader without title or custom
		// background is used.
		CardHeader cardHeader = null;
		if(headerTitle != null){
			cardHeader = new SmallInfoCardHeader(mContext,headerBackground);
			cardHeader.setTitle(headerTitle);
		}
		if(optionsClickListener != null){
			if (cardHeader == null){
				cardHeader = new CardHeader(mContext);
			}
            // The popup always inflates R.menu.menu_main; the listener's prepare step is the only
            // way to tailor it per card.
            cardHeader.setPopupMenu(R.menu.menu_main, new CardHeader.OnClickCardHeaderPopupMenuListener(){
                @Override
                public void onMenuItemClick(BaseCard card, MenuItem item) {
					optionsClickListener.process(SmallInfoCard.this, cardContext, item);
                }
            });
            cardHeader.setPopupMenuPrepareListener(new CardHeader.OnPrepareCardHeaderPopupMenuListener() {
                @Override
                public boolean onPreparePopupMenu(BaseCard card, PopupMenu popupMenu) {
					// Returning true lets the popup open after prepare has run.
					optionsClickListener.prepare(SmallInfoCard.this, cardContext, popupMenu);
                    return true;
                }
            });
        }
		if(cardHeader != null) {
			addCardHeader(cardHeader);
		}

		//Set listener to Card
		setOnClickListener(new OnCardClickListener() {
			@Override
			public void onClick(Card card, View view) {
				// Menu navigation takes precedence: with menuId 3, a click reloads page 3 even if
				// clickListener is set.
				if(menuId > 0){
					AppContext.getDynamicMenu().reloadPage(menuId);
				} else {
					if (clickListener != null) {
						clickListener.onClick(card, view, cardContext);
					}
				}
			}
		});
		setOnLongClickListener(new Card.OnLongCardClickListener() {
			@Override
			public boolean onLongClick(Card card, View view) {
				// With no listener the method returns false, leaving the long press unconsumed.
				if (longClickListener != null) {
					return longClickListener.onLongClick(card, view, cardContext);
				}
				return false;
			}
		});
	}

	/**
	 * Runs each time the card's inner views are bound, so every branch sets text and visibility
	 * explicitly rather than relying on earlier state.
	 */
	@Override
	public void setupInnerViewElements(ViewGroup parent, View view) {
		mTitle = (TextView) parent.findViewById(R.id.card_small_primary_title);
		mSecondaryTitle = (TextView) parent.findViewById(R.id.card_small_secondary_title);

		// The thumbnail view sits two levels above the inner content view, so it is searched from
		// the grandparent, and only when both ancestors exist.
		if(lazyImageUrl != null && view.getParent() != null && view.getParent().getParent() != null){
			mCardThumbnail = (ImageView) ((View) view.getParent().getParent()).findViewById(R.id.card_thumbnail_image);
		}

		// Visibility is reset to VISIBLE first so that a GONE set for a null title on an earlier
		// bind does not linger.
		if(mTitle!=null){
			mTitle.setVisibility(View.VISIBLE);
			if(primaryTitle == null){
				mTitle.setVisibility(View.GONE);
			}else if(primaryTitle.indexOf("&#") > -1 || primaryTitle.indexOf("<strike>") > -1){
				mTitle.setText(Html.fromHtml(primaryTitle));
			}else{
				mTitle.setText(primaryTitle);
			}
		}

		if(mSecondaryTitle!=null && secondaryTitle!=null){
			// Plain text is used only when isHTML is false and no "&#" appears; any other case
			// goes through Html.fromHtml.
			if(!isHTML && secondaryTitle.indexOf("&#") <= -1){
				mSecondaryTitle.setText(secondaryTitle);
			}else{
				if(textClickListeners != null && textClickListeners.size() > 0 && secondaryTitle.contains("<u>") && secondaryTitle.contains("</u>")){
					// Replace each underlined part with a clickable span bound to the listener at the same index
					CharSequence sequence = Html.fromHtml(secondaryTitle);
					SpannableStringBuilder strBuilder=new SpannableStringBuilder(sequence);
					UnderlineSpan[] underlines = strBuilder.getSpans(0, sequence.length(), UnderlineSpan.class);
					// Underline i gets the listener at index i; with "<u>Pay</u> or <u>Skip</u>"
					// and two listeners, the first run calls listener 0 and the second calls
					// listener 1, and each UnderlineSpan is replaced by the clickable one.
					for(int i = 0; i < underlines.length; i++) {
						UnderlineSpan span = underlines[i];
						int start = strBuilder.getSpanStart(span);
						int end = strBuilder.getSpanEnd(span);
						int flags = strBuilder.getSpanFlags(span);
						ClickableSpan clickable = getClickableSpan(i);
						strBuilder.setSpan(clickable, start, end, flags);
						strBuilder.removeSpan(span);
					}
					mSecondaryTitle.setText(strBuilder);
					// Without LinkMovementMethod the TextView would not dispatch taps to the
					// ClickableSpans.
					mSecondaryTitle.setMovementMethod(LinkMovementMethod.getInstance());
				}else{
					mSecondaryTitle.setText(Html.fromHtml(secondaryTitle));
				}
			}
		}else if(mSecondaryTitle!=null){
			mSecondaryTitle.setText(null);
		}

        if (mCardThumbnail != null){
			// With neither a drawable nor a URL, the thumbnail view is hidden; a URL loads through
			// ImageUtil, and a drawable-only thumbnail is left as the library set it.
			if(drawableResource <= 0 && lazyImageUrl == null){
				mCardThumbnail.setVisibility(View.GONE);
			}else if(lazyImageUrl != null){
				ImageUtil.loadImage(mCardThumbnail, lazyImageUrl);
			}
			setupCardThumbnail(mCardThumbnail);
        }

		// Cards without a drawable thumbnail get a 42dp minimum height instead.
		if(drawableResource <= 0){
			parent.setMinimumHeight(ViewUtil.dpToPx(parent.getContext(), 42));
		}
	}

	/**
	 * Called only from the guarded branch, so textClickListeners is non-null here; an index beyond
	 * the list yields a span whose tap does nothing, e.g. a third underline with two listeners.
	 */
	protected ClickableSpan getClickableSpan(int index){
		final OnInfoCardClickListener underlineClickListener = (index < textClickListeners.size()) ? textClickListeners.get(index) : null;
		ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (underlineClickListener != null) {
                    // The secondary title view is passed as the clicked view, together with this
                    // card and its context.
                    underlineClickListener.onClick(SmallInfoCard.this, mSecondaryTitle, cardContext);
                }
            }
            
        };
        return clickable; 
	}

    /**
     * Applies layout params only when set through setThumbnailLayoutParams; otherwise the layout's
     * own params stay.
     */
    public void setupCardThumbnail(ImageView thumbnail){
        if (thumbnail != null){
			if (thumbnailLayoutParams != null){
            	thumbnail.setLayoutParams(thumbnailLayoutParams);
			}
        }
    }

    public void setThumbnailLayoutParams(ViewGroup.LayoutParams params){
        thumbnailLayoutParams = params;
    }
	
	public void setHeaderBackground(){
		setBackgroundResourceId(HIGHLIGHT_HEADER_RESOURCE_ID);
	}

	/**
	 * Alternates striping by parity: position 0 or 2 takes the even-row drawable, and 3 (3 % 2 =
	 * 1) takes the odd one; a negative odd position gives -1 and also falls to the odd branch.
	 */
	public void setRowBackground(int position){
		if(position%2 == 0)
			setBackgroundResourceId(HIGHLIGHT_EVEN_ROW_RESOURCE_ID);
		else
			setBackgroundResourceId(HIGHLIGHT_ODD_ROW_RESOURCE_ID);

	}

	/**
	 * Returns true when no CardFilter is set; otherwise the filter's answer for this card and text
	 * is returned unchanged.
	 */
	public boolean filter(String filterText){
		if(cardFilter != null){
			return cardFilter.filter(this, filterText);
		}
		return true;
	}
	
	public void setCardFilter(CardFilter cardFilter){
		this.cardFilter = cardFilter;
	}

}
