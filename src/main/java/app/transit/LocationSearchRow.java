/*
 * Drives one location input row of the search form: an autocomplete field with a suggestion list,
 * a clear button, an optional locate button and a locating indicator. The chosen location lives in
 * place, while currentText mirrors the field. Typing clears place; picking a suggestion, a
 * location fix or setPlace fills it. Programmatic text goes through setDisplayText, which unhooks
 * the watcher so the change does not wipe place. Row states 0, 1 and 2 from ViewRow choose the
 * background, focus and visible icons, and a running location request is stopped by text changes,
 * state 2, setVisible(true) or detaching.
 */
package app.transit;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.dresden.R;
import de.allavan.uptrade.android.fahrinfo.view.InputTouchDelegate;
import de.allavan.uptrade.android.fahrinfo.view.LocationBadgeSpan;

import java.security.InvalidParameterException;

public class LocationSearchRow extends ViewRow implements TextWatcher, View.OnClickListener, View.OnFocusChangeListener, AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    private static final String TAG = LocationSearchRow.class.getSimpleName();

    /**
     * Index handed to ValueListener.onSelected the first time this row enters state 2.
     */
    private final int position;
    /**
     * Non-null exactly while a location request runs; hasLocationRequest, isExpanded and
     * updateIcons read it.
     */
    LocationFinder locationProvider;
    private BaseFragment permissionHost;
    /**
     * Resolved or typed location; it is null after the user edits the text, and a TextPlace counts
     * as unresolved.
     */
    private AbstractPoint place;
    private CharSequence label = null;
    /**
     * Mirror of the field's text, kept even without a view; getText turns null into an empty
     * string on first read.
     */
    private CharSequence currentText;
    private View locatingView;
    private ImageView locateButton;
    private ImageView clearButton;
    private AutoCompleteTextView input;
    private SuggestionAdapter adapter;

    /**
     * Rows built with autoFocus get the IME search action, send action 2 on submit and move to
     * state 1 when locating starts.
     */
    private boolean autoFocus;

    /**
     * Latches after the first state 2, so the listener fires at most once for this row.
     */
    private boolean searchStarted;
    private ValueListener listener;
    /**
     * Timeout runnable posted on the view by locate and removed in cancelLocating.
     */
    private Runnable timeoutTask;

    public LocationSearchRow(int viewId, int position, boolean autoFocus) {
        super(viewId);
        this.position = position;
        this.autoFocus = autoFocus;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only cursor rows from the suggestion adapter are accepted; the adapter decodes the row
        // into a place, and submit then passes the choice on.
        Object item = parent.getAdapter().getItem(position);
        if (item instanceof Cursor) {
            Cursor cursor = (Cursor) item;
            setPlace(adapter.readItem(cursor));
            submit();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Focus alone on a hidden field does not activate the row.
        if (hasFocus && input.getVisibility() == View.VISIBLE) {
            setState(2);
        }
    }

    public final void setLabel(CharSequence label) {
        this.label = label;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        int len = s.length();
        // location badges are removed as soon as the user edits the text
        for (LocationBadgeSpan span : s.getSpans(0, len, LocationBadgeSpan.class)) {
            int st = s.getSpanStart(span);
            int en = s.getSpanEnd(span);
            s.replace(st, en, "");
            s.removeSpan(span);
        }
        // Any user edit discards the previous place, so a later getOrCreatePlace builds a
        // TextPlace from the new text; programmatic changes skip this because setDisplayText
        // unhooks the watcher.
        currentText = s;
        place = null;

        applyText(s);
    }

    public final int getPosition() {
        return position;
    }

    @Override
    protected final void attachView(View rootView) {
        super.attachView(rootView);

        this.input = (AutoCompleteTextView) rootView.findViewById(R.id.tv_autocomplete);
        this.clearButton = (ImageView) rootView.findViewById(R.id.img_clear);
        this.locateButton = (ImageView) rootView.findViewById(R.id.img_locate);
        this.locatingView = rootView.findViewById(R.id.locating);

        TextView textView = (TextView) rootView.findViewById(R.id.tv_label);

        rootView.setTouchDelegate(new InputTouchDelegate(input));

        Context context = getContext();

        // The label is shown only if it has visible characters; otherwise the label view is
        // collapsed.
        String label = ResourceLookup.findStringResourceMin(
                context, 1, "searchrow_label", this.label);

        if (StringUtils.isGraphic(label)) {
            textView.setText(label);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setText(null);
            textView.setVisibility(View.GONE);
        }

        input.setHint(ResourceLookup.findResourceIdMin(context, "string",
                1, "searchrow_hint", this.label));

        input.setOnEditorActionListener(this);
        input.addTextChangedListener(this);
        input.setOnItemClickListener(this);
        input.setOnFocusChangeListener(this);
        // Suggestions appear once three characters are typed, and setSaveEnabled(false) stops the
        // widget from saving and restoring its text on its own.
        input.setThreshold(3);
        input.setSaveEnabled(false);

        // The suggestion drop-down is anchored to the whole row rather than to the text field.
        input.setDropDownAnchor(getViewId());
        attachAdapter();

        if (autoFocus) {
            input.setImeOptions(input.getImeOptions() | EditorInfo.IME_ACTION_SEARCH);
        }

        if (locateButton != null) {
            locateButton.setOnClickListener(this);
        }

        clearButton.setOnClickListener(this);

        this.locatingView.setOnClickListener(this);

        // Runs last because updateStyle needs every view looked up above.
        updateStyle(getState());
    }

    public final void attachAdapter() {
        // The host caches the adapter and may build a fresh one after setAdvanced or a detach, so
        // calling this again picks up the current one.
        input.setAdapter(adapter = getHost().getSuggestionAdapter());
    }

    public final AbstractPoint getOrCreatePlace() {
        // Builds a TextPlace from the typed text and caches it; with text "Main St" and no chosen
        // place, that TextPlace is returned again on later calls until the text changes.
        AbstractPoint point = place;
        if (point == null) {
            point = createDefaultPlace();
            place = point;
        }
        return point;
    }

    public final AbstractPoint getPlace() {
        return place;
    }

    public final void setListener(ValueListener listener) {
        this.listener = listener;
    }

    @Override
    protected final void detachView(View rootView, boolean permanent) {
        // Locating is cancelled while the view still exists, because removing the timeout callback
        // needs getView; only permanent detaches drop the view references.
        cancelLocating();

        if (permanent) {
            this.locateButton = null;
            this.clearButton = null;
            this.locatingView = null;
            this.input = null;
            this.adapter = null;
        }
        super.detachView(rootView, permanent);
    }

    private boolean hasLocationRequest() {
        return locationProvider != null;
    }

    @Override
    public final boolean isExpanded() {
        // A row with a running location request counts as expanded, which keeps SearchPanel's
        // action 2 from activating the panel.
        return hasLocationRequest() || super.isExpanded();
    }

    @Override
    public final void setVisible(boolean visible) {
        super.setVisible(visible);
        // Showing the row ends any location request, moves the row to state 1 if isActive()
        // reports true, and takes focus away from the field.
        if (visible) {
            cancelLocating();

            if (input != null) {
                if (isActive()) {
                    setState(1);
                }
                input.clearFocus();
            }
        }
    }

    public final void locate() {

        // The host is notified and any earlier request is ended before a new one starts.
        notifyHost(3);
        cancelLocating();

        // Without fine location permission nothing starts; the permission request itself is made
        // in onClick.
        if (!PermissionHelper.hasPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)) {
            return;
        }

        StationLocationListener locationListener = new StationLocationListener(this, getContext());
        locationProvider = locationListener;

        // A timeout runnable is posted 30000 ms (30 s) ahead and kept so that cancelLocating can
        // remove it.
        getView().postDelayed(timeoutTask = new ResetRunnable(this),
                30000L);

        // Icons are refreshed after locationProvider is set, so the locating indicator shows.
        refreshIcons();

        boolean requestedLoaction = locationListener.requestLocation(LocationManager.GPS_PROVIDER);

        // The non-short-circuit |= asks both the GPS and the network provider; dialog 1 appears
        // only if neither accepted the request.
        requestedLoaction |= locationListener.requestLocation(LocationManager.NETWORK_PROVIDER);

        if (!requestedLoaction) {
            showDialog(1);
        }
    }

    protected final void showDialog(int id) {
        if (hasView()) {
            AlertFactory.create(getContext(), id).show();
        }
    }

    public void cancelLocating() {
        // The field is cleared before stop and refreshIcons so the indicator hides; the timeout is
        // removed only when a request was running.
        LocationFinder locationRequest = this.locationProvider;
        if (locationRequest != null) {
            if (locationRequest != null) {
                locationProvider = null;
                locationRequest.stop();
                refreshIcons();
            }

            if (timeoutTask != null) {
                View view = getView();
                view.removeCallbacks(timeoutTask);
                timeoutTask = null;
            }
        }
    }

    /**
     * Stops the request before storing the fix as a CoordinatePlace.
     */
    public void onLocation(Location location) {
        cancelLocating();
        setPlace(new CoordinatePlace(location));
    }

    private void refreshIcons() {
        updateIcons(getState(), getText());
    }

    /**
     * Shows the clear, locate and locating icons again for the current state.
     */
    public final void refreshState() {
        if (hasView()) {
            refreshIcons();
        }
    }

    public AbstractPoint createDefaultPlace() {
        // Fallback place built from the current text, with both other TextPlace arguments null.
        return new TextPlace(getText().toString(), null, null);
    }

    public final boolean isPlaceUnresolved() {
        return isUnresolved(place);
    }

    protected boolean isUnresolved(AbstractPoint point) {
        // A null point or a plain TextPlace means the text has not been matched to a located
        // place; subclasses may override this.
        return (point == null) || (point instanceof TextPlace);
    }

    public final void setPlace(AbstractPoint point) {
        // Null is rejected. The text is written with the watcher off so it does not clear place,
        // place is stored, then applyText updates icons and select-all. An unresolved place puts
        // the cursor at the end of its text, a resolved one at position 0.
        if (point == null) {
            throw new InvalidParameterException("point is mandatory");
        }

        CharSequence text = placeText(point);
        setDisplayText(text, isUnresolved(point));
        this.place = point;

        applyText(text);
    }

    private CharSequence placeText(AbstractPoint point) {
        // Nameless points show a location badge span instead of text; the next user edit strips
        // it.
        if (point.isNameless()) {
            return LocationBadgeSpan.createLocationBadge(getContext());
        } else {
            return point.getLabel();
        }
    }

    public final void clearText() {
        resetText("");
    }

    public final CharSequence getText() {
        CharSequence text = currentText;
        if (text == null) {
            text = "";
            currentText = "";
        }
        return text;
    }

    private void resetText(CharSequence text) {
        // Writes the text with the cursor at 0 and forgets any place; clearText and the clear
        // button use it.
        setDisplayText(text, false);
        this.place = null;

        applyText(text);
    }

    private void setDisplayText(CharSequence text, boolean cursorAtEnd) {
        if (hasView()) {
            // The selection is reset before setText. Watcher and adapter are removed during the
            // write so the change neither clears place through afterTextChanged nor starts
            // suggestion filtering, and both are restored before the cursor is placed. currentText
            // is updated even with no view.
            int pos = cursorAtEnd ? text.length() : 0;
            input.setSelection(0, 0);
            input.removeTextChangedListener(this);
            input.setAdapter(null);
            input.setText(text);
            input.setAdapter(adapter);
            input.addTextChangedListener(this);
            input.setSelection(pos, pos);
        }

        this.currentText = text;
    }

    public void applyText(CharSequence text) {
        if (hasView()) {
            updateIcons(getState(), text);
            // Select-all on focus is on only for resolved places, so tapping a chosen location
            // replaces it in one go, while typed text stays editable.
            input.setSelectAllOnFocus(!isUnresolved(place));
        }

        // Any text change also ends a running location request.
        cancelLocating();
    }

    public final void submit() {
        // Only autoFocus rows send action 2; every row then calls propagateState.
        if (autoFocus) {
            notifyHost(2);
        }
        propagateState();
    }

    @Override
    public final View peekView() {
        return input;
    }

    @Override
    protected final void onStateChanged(int state) {
        super.onStateChanged(state);

        // Entering state 2 ends locating and notifies the host; the listener hears this row's
        // position only the first time.
        if (state == 2) {
            cancelLocating();
            notifyHost(3);
            if (!searchStarted) {
                ValueListener listener = this.listener;
                if (listener != null) {
                    listener.onSelected(position);
                }
            }
            searchStarted = true;
        }

        // Styling is skipped while the field is hidden or the row has no view.
        if (hasView() && input.getVisibility() == View.VISIBLE) {
            updateStyle(state);
        }
    }

    private void updateStyle(int state) {
        updateIcons(state, getText());
        View view = getView();
        // Padding is saved and restored because setBackgroundResource can replace it with the
        // drawable's own padding.
        int paddingStart = view.getPaddingLeft();
        int paddingEnd = view.getPaddingRight();
        int paddingTop = view.getPaddingTop();
        int paddingBottom = view.getPaddingBottom();
        view.setBackgroundResource(state != 0
                ? R.drawable.apptheme_textfield_activated_holo_light
                : R.drawable.apptheme_textfield_default_holo_light);
        view.setPadding(paddingStart, paddingTop, paddingEnd, paddingBottom);

        // State 2 also takes focus and opens the keyboard.
        if (state == 2) {
            input.requestFocus();
            UiUtils.showKeyboard(getContext(), input);
        }
    }

    private void updateIcons(int state, CharSequence text) {
        boolean locating = hasLocationRequest();
        // Example: in state 2 with text "Post" and no request, the clear button is visible and the
        // locate button hidden. While locating, only the locating view shows. Empty text outside
        // state 2 shows the locate button, if the layout has one.
        boolean clearable = !locating && text.length() > 0 && state == 2;
        clearButton.setVisibility(clearable ? View.VISIBLE : View.GONE);
        if (locateButton != null) {
            locateButton.setVisibility(clearable || locating ? View.GONE : View.VISIBLE);
        }
        locatingView.setVisibility(locating ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The search action is consumed after sending action 1; other actions send 3 and return
        // false, so the editor's default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            notifyHost(1);
            return true;
        } else {
            notifyHost(3);
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // The locating indicator doubles as a cancel button.
        if (v == locatingView) {
            cancelLocating();
        } else if (locateButton != null && v == locateButton) {
            // Proceeds only when the permission check on the host fragment passes.
            if (PermissionHelper.checkLocationPermission(permissionHost, 5555)) {
                if (autoFocus) {
                    setState(1);
                } else {
                    propagateState();
                }
                locate();
            }
        } else if (v == clearButton) {
            // Clearing drops the place, activates the row and reopens the keyboard.
            resetText("");
            setState(2);
            UiUtils.showKeyboard(getContext(), input);
        }
    }

    public final void setPermissionHost(BaseFragment permissionHost) {
        this.permissionHost = permissionHost;
    }

}
