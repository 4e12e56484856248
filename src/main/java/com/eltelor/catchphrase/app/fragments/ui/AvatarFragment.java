/*
 * Shows the avatar picker for a cast game session: a horizontal RecyclerView of six avatar cards,
 * a start button and a loading text. Avatars held by session players are kept in
 * mUnavailablePlayers, shared by the fragment and its inner AvatarAdapter, and drawn disabled; the
 * adapter tracks the one selected avatar in a name-to-flag map. Pressing start checks the selected
 * name against connected players and, if free, opens the purchase screen when no token or unlock
 * is held, or goes on toward the lobby. Player updates from the session mark further avatars
 * taken.
 */
package com.eltelor.catchphrase.app.fragments.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.android.gms.cast.games.GameManagerClient;
import com.google.android.gms.cast.games.PlayerInfo;
import com.eltelor.catchphrase.app.Constants;
import com.eltelor.catchphrase.app.R;
import com.eltelor.catchphrase.app.activities.MainActivity;
import com.eltelor.catchphrase.app.interfaces.CPProgressChangedListener;
import com.eltelor.catchphrase.app.interfaces.OnItemClickListener;
import com.eltelor.catchphrase.app.models.GameData;
import com.eltelor.catchphrase.app.models.PlayerData;
import com.eltelor.catchphrase.app.utils.AnalyticsUtils;
import com.eltelor.catchphrase.app.utils.AppPrefs;
import com.eltelor.catchphrase.app.views.AvatarLayout;
import com.eltelor.catchphrase.app.views.CPButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AvatarFragment extends BaseFragment implements CPProgressChangedListener, View.OnClickListener {

    private static final float FULLY_OPAQUE = 1.f;

    /**
     * Base stagger in milliseconds between card slide-ins; see getStartDelay.
     */
    private static final int RECYCLER_VIEW_ANIMATION_START_DELAY = 200;

    @InjectView(R.id.team_avatar_recycler_view)
    RecyclerView mTeamAvatarRecyclerView;
    @InjectView(R.id.team_avatar_start_button)
    CPButton mStartTextView;
    @InjectView(R.id.team_avatar_loading)
    TextView mLoadingTextView;

    private AvatarAdapter mAvatarAdapter;

    private List<String> mUnavailablePlayers;
    /**
     * Screen width in pixels, used as the starting value of each card's slide-in.
     */
    private int mWidth = 0;
    /**
     * Set by the first scroll and never cleared; afterwards bound cards appear without animation.
     */
    private boolean mRecyclerViewScrolled = false;
    /**
     * Visibility kept in fields so showStartButton can run before the views exist and onCreateView
     * applies the stored state.
     */
    private int mStartVisibility = View.VISIBLE;
    private int mLoadingVisibility = View.INVISIBLE;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mIsCastShown = true;
    }

    @Override
    public void onClick(final View v) {
        final int id = v.getId();

        switch (id) {
            case R.id.team_avatar_start_button:
                // getSelectedAvatar can return null; checkName then matches no player and stops
                // before chooseName.
                checkName(mAvatarAdapter.getSelectedAvatar(), true);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_team_avatar, container, false);

        ButterKnife.inject(this, view);
        // Width must be known before any card binds, since the slide-in starts from it.
        measure();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTeamAvatarRecyclerView.setLayoutManager(linearLayoutManager);

        Collection<PlayerInfo> players = null;
        // Seeds the taken names from all players in the session state; onResume later rebuilds the
        // list from connected players only.
        if (getGameManagerClient() != null) {
            players = getGameManagerClient().getCurrentState()
                    .getPlayers();
        }

        if (players != null) {
            mUnavailablePlayers = getPlayerNames(players);
        } else {
            mUnavailablePlayers = new ArrayList<String>();
        }

        // Order matters: the adapter selects index 0 at the start.
        List<String> avatarNames = new ArrayList<String>();
        avatarNames.add(Constants.sAvatarMrPotatoHead);
        avatarNames.add(Constants.sAvatarRainbowDash);
        avatarNames.add(Constants.sAvatarBumblebee);
        avatarNames.add(Constants.sAvatarPinkiePie);
        avatarNames.add(Constants.sAvatarMrsPotatoHead);
        avatarNames.add(Constants.sAvatarOptimusPrime);

        mAvatarAdapter = new AvatarAdapter(avatarNames);

        mTeamAvatarRecyclerView.setAdapter(mAvatarAdapter);
        mTeamAvatarRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                mRecyclerViewScrolled = true;
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mStartTextView.setOnClickListener(this);
        mStartTextView.setVisibility(mStartVisibility);

        String selectedDeviceName = AppPrefs.INSTANCE.getSelectedDevice();
        // Falls back to the generic loading text when no device name is stored.
        String loadingText = TextUtils.isEmpty(selectedDeviceName)? getString(R.string.loading):
                getString(R.string.loading_on_device, selectedDeviceName);
        mLoadingTextView.setText(loadingText);
        mLoadingTextView.setVisibility(mLoadingVisibility);
        return view;
    }

    private void measure() {
        Point size = new Point();
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        display.getSize(size);
        mWidth = size.x;
    }

    @Override
    public void onResume() {
        super.onResume();

        AppPrefs.INSTANCE.setIsThisDeviceAPlayer(false);

        if (getGameManagerClient() != null) {
            int gamePlayState = getGameManagerClient().getCurrentState().getGameplayState();
            showStartButton(gamePlayState);
            // Marks every connected player's avatar taken and never goes on to chooseName.
            checkName("", false);
        } else {
            showFragment(HOME);
        }
    }

    public void showStartButton(final int playState) {
        // The loading play state hides the start button and shows the loading text. Any other state
        // does the reverse, so exactly one of the two is visible.
        mStartVisibility = playState == GameManagerClient.GAMEPLAY_STATE_LOADING?
                View.INVISIBLE:View.VISIBLE;
        mLoadingVisibility = mStartVisibility != View.INVISIBLE? View.INVISIBLE: View.VISIBLE;
        // Views are null before onCreateView; the fields still hold the state for it to apply.
        if (mStartTextView != null) {
            mStartTextView.setVisibility(mStartVisibility);
            mLoadingTextView.setVisibility(mLoadingVisibility);
        }

    }

    /**
     * Reads the player name from each player's data, whether or not connected.
     */
    private List<String> getPlayerNames(Collection<PlayerInfo> players) {
        List<String> unavailableAvatars = new ArrayList<String>();
        for (PlayerInfo player : players) {
            PlayerData playerData = new PlayerData(player.getPlayerData());
            unavailableAvatars.add(playerData.getPlayerName());
        }

        return unavailableAvatars;
    }

    /**
     * Clears the shared taken list and refills it in one pass over connected players: each player
     * named teamName is a clash, and when shouldContinue is false every player's name is also
     * recorded. Only with shouldContinue true, no clash and a non-empty name does it go on to
     * chooseName. With no game manager client the list is just left empty.
     */
    private void checkName(String teamName, final boolean shouldContinue) {
        mUnavailablePlayers.clear();
        boolean isNameAvailable = true;

        if (getGameManagerClient() != null) {
            Collection<PlayerInfo> players = getGameManagerClient().getCurrentState()
                    .getConnectedPlayers();

            for (PlayerInfo player : players) {
                PlayerData playerData = new PlayerData(player.getPlayerData());
                String name = playerData.getPlayerName();

                if (name.equals(teamName)) {
                    mUnavailablePlayers.add(teamName);
                    isNameAvailable = false;
                    mAvatarAdapter.setUnavailableAvatar(teamName);
                }

                if (!shouldContinue) {
                    mUnavailablePlayers.add(name);
                    mAvatarAdapter.setUnavailableAvatar(name);
                }
            }

            if (shouldContinue && isNameAvailable && !TextUtils.isEmpty(teamName)) {
                chooseName(teamName);
            }
        }
    }

    private void chooseName(String name) {
        int coins = AppPrefs.INSTANCE.getTokenCount();
        boolean hasPaid = AppPrefs.INSTANCE.isUnlocked();
        // Play needs a token or the unlock: with 0 tokens and no unlock the purchase screen opens.
        if (coins <= 0 && !hasPaid) {
            this.showFragment(PURCHASE);
        } else {
            GameManagerClient gameManagerClient = getGameManagerClient();
            MainActivity mainActivity = (MainActivity) getActivity();

            if (gameManagerClient != null && mainActivity != null) {

                int lobbyState = gameManagerClient.getCurrentState().getLobbyState();

                // In a closed lobby the stored player name is cleared and no player is requested.
                if (lobbyState == GameManagerClient.LOBBY_STATE_CLOSED) {
                    AppPrefs.INSTANCE.setPlayerName("");
                    showFragment(LOBBY);
                } else {
                    showFragment(LOBBY);
                    mainActivity.getPlayer(name);
                    AnalyticsUtils.INSTANCE.sendEventSelectedAvatar(name);
                }
            } else {
                // Without the client or the activity no player can be requested, so it falls back
                // to the home screen.
                this.showFragment(HOME);
            }
        }
    }

    @Override
    public void onGameDataChanged(final GameData gameData) {

    }

    @Override
    public void onStatusChanged(final String status) {

    }

    @Override
    public void onPhraseChanged(final String phrase) {

    }

    @Override
    public void onPlayerDataChanged(final PlayerData playerData, final boolean isPlayerControllable) {
        // Callbacks can come while the fragment is detached or before its views and adapter exist,
        // so they are ignored then; an empty name marks nothing.
        if (isAdded() && mTeamAvatarRecyclerView != null && mAvatarAdapter != null) {
            if (!TextUtils.isEmpty(playerData.getPlayerName())) {
                mAvatarAdapter.setUnavailableAvatar(playerData.getPlayerName());
            }
        }
    }

    /**
     * Holds one avatar card; the item view must be an AvatarLayout, and each click is passed to
     * the listener with the holder's position.
     */
    public static class AvatarViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        AvatarLayout mAvatarLayout;
        OnItemClickListener mOnItemClickListener;

        public AvatarViewHolder(final View itemView, final OnItemClickListener onItemClickListener) {
            super(itemView);

            mAvatarLayout = (AvatarLayout) itemView;
            mOnItemClickListener = onItemClickListener;

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(view, getPosition());
            }
        }
    }


    /**
     * Keeps the card order in mAvatarNames and the selection in mSelectedHashMap, where at most
     * one avatar is true: the constructor, onItemClick and setUnavailableAvatar each leave a
     * single true entry or none.
     */
    public class AvatarAdapter extends RecyclerView.Adapter<AvatarViewHolder> implements OnItemClickListener {

        private List<String> mAvatarNames;
        /**
         * Highest position animated so far, so only cards further right than any seen before slide
         * in.
         */
        private int mLastPosition = -1;
        private Map<String, Boolean> mSelectedHashMap;
        /**
         * The card drawn as selected, deselected when another is chosen.
         */
        private AvatarLayout mLastSelectedAvatarView;

        public AvatarAdapter(List<String> avatarNames) {
            this.mAvatarNames = avatarNames;
            mSelectedHashMap = new HashMap<String, Boolean>();

            for (String avatar : mAvatarNames) {
                // Only the first avatar, at index 0, starts selected.
                mSelectedHashMap.put(avatar, mAvatarNames.indexOf(avatar) == 0);
            }
        }

        /**
         * Marks an avatar as taken and removes it from the selection. If it was selected and is on
         * screen, the selection moves to the first completely visible item (or partly visible, when
         * none is complete), or to the next one if that item is the taken one, the one before it for
         * the last item. If it was selected but is off screen, no entry is left true, and
         * getSelectedAvatar returns null.
         */
        public void setUnavailableAvatar(String selectedAvatarName) {
            if (TextUtils.isEmpty(selectedAvatarName)) {
                return;
            }
            // onBindViewHolder draws a card scrolled back into view from this list.
            if (!mUnavailablePlayers.contains(selectedAvatarName)) {
                mUnavailablePlayers.add(selectedAvatarName);
            }

            boolean isSelectedAvatar = false;

            // Names that are not avatar keys leave the selection alone and give index -1.
            if (mSelectedHashMap.containsKey(selectedAvatarName)) {
                isSelectedAvatar = mSelectedHashMap.get(selectedAvatarName);
                mSelectedHashMap.put(selectedAvatarName, false);
            }

            final int index = mAvatarNames.indexOf(selectedAvatarName);
            // Null when the card at index is not currently laid out.
            AvatarViewHolder holder = (AvatarViewHolder) mTeamAvatarRecyclerView.findViewHolderForPosition(index);

            if (holder != null) {
                if (isSelectedAvatar) {
                    // Move the selection to another visible avatar
                    mLastSelectedAvatarView = holder.mAvatarLayout;
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mTeamAvatarRecyclerView.getLayoutManager();
                    // Positions come from the layout manager, so the replacement card is one on
                    // screen now.
                    int firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstCompletelyVisibleItemPosition();
                    // With no card completely visible, the first partly visible one is used.
                    if (firstCompletelyVisibleItemPosition == RecyclerView.NO_POSITION) {
                        firstCompletelyVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    }
                    AvatarLayout avatarLayout;

                    // When the taken card is itself the first fully visible one, the next card
                    // gets the selection; with six cards, 2 hands it to 3.
                    if (index == firstCompletelyVisibleItemPosition) {
                        // The last card hands the selection to the one before it.
                        int nextPosition = index + 1 < getItemCount() ? index + 1 : index - 1;
                        final AvatarViewHolder viewHolder = (AvatarViewHolder) mTeamAvatarRecyclerView.findViewHolderForPosition(nextPosition);
                        avatarLayout = viewHolder.mAvatarLayout;
                        mSelectedHashMap.put(mAvatarNames.get(nextPosition), true);
                    } else {
                        final AvatarViewHolder viewHolder = (AvatarViewHolder) mTeamAvatarRecyclerView.findViewHolderForPosition(firstCompletelyVisibleItemPosition);
                        avatarLayout = viewHolder.mAvatarLayout;
                        mSelectedHashMap.put(mAvatarNames.get(firstCompletelyVisibleItemPosition), true);
                    }

                    // The taken card is drawn disabled and deselected, and the new card selected.
                    mLastSelectedAvatarView.setDisabledForTeamTwo(true);
                    setRecyclerViewSelection(avatarLayout, mLastSelectedAvatarView);
                    mLastSelectedAvatarView = avatarLayout;
                } else {
                    AvatarLayout holderView = holder.mAvatarLayout;
                    // An unselected taken card is only disabled and drawn unselected.
                    holderView.setDisabledForTeamTwo(true);
                    setRecyclerViewSelection(null, holderView);
                }
            } else if (index >= 0) {
                // A card kept off screen is bound again when it comes back.
                notifyItemChanged(index);
            }
        }

        @Override
        public AvatarViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            AvatarLayout v = new AvatarLayout(getActivity());

            // viewType is always 0 here, as the adapter does not override getItemViewType, so the
            // first card view created becomes the initial selected view.
            if (mLastSelectedAvatarView == null && viewType == 0) {
                mLastSelectedAvatarView = v;
            }

            return new AvatarViewHolder(v, this);
        }

        /**
         * At most one entry is true, so HashMap iteration order does not change the result; null
         * means nothing is selected.
         */
        public String getSelectedAvatar() {
            for (String key : mSelectedHashMap.keySet()) {
                boolean isSelected = mSelectedHashMap.get(key);
                if (isSelected) {
                    return key;
                }
            }

            return null;
        }

        @Override
        public void onBindViewHolder(AvatarViewHolder holder, int position) {
            final String avatarName = mAvatarNames.get(position);
            holder.mAvatarLayout.setAvatar(avatarName);
            // Recycled views carry an earlier card's state, so selection and the disabled look are
            // set from the map and the taken list on every bind.
            holder.mAvatarLayout.setAvatarSelected(mSelectedHashMap.get(avatarName));

            if (mUnavailablePlayers.contains(avatarName)) {
                holder.mAvatarLayout.setDisabledForTeamTwo(true);
            } else {
                holder.mAvatarLayout.setDisabledForTeamTwo(false);
            }

            startAnimation(holder.mAvatarLayout, position);
        }

        private void startAnimation(AvatarLayout view, int position) {
            // Only cards past mLastPosition animate, and none once the list has been scrolled.
            if (position > mLastPosition && !mRecyclerViewScrolled) {
                Animator slideInRightAnimator = AnimatorInflater.loadAnimator(getActivity(), R.animator.slide_in_right);
                slideInRightAnimator.setTarget(view);
                ((ObjectAnimator) slideInRightAnimator).setFloatValues(mWidth, 0);
                slideInRightAnimator.setInterpolator(new DecelerateInterpolator());
                slideInRightAnimator.setStartDelay(getStartDelay(position));

                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f);
                alphaAnimator.setStartDelay(0);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(slideInRightAnimator, alphaAnimator);
                animatorSet.start();

                mLastPosition = position;
            } else {
                // Cards that do not animate are set fully opaque so none is left partly faded.
                view.setAlpha(FULLY_OPAQUE);
            }
        }

        // Staggers the slide-in of each item by its position
        private long getStartDelay(int position) {
            // The multiplier equals 200 to the power of minus position, so delays come out as 1 ms
            // at position 0, about 200 ms at 1 and 400 ms at 2.
            double multiplier = RECYCLER_VIEW_ANIMATION_START_DELAY / Math.pow(RECYCLER_VIEW_ANIMATION_START_DELAY, position + 1);
            return (long) (position * RECYCLER_VIEW_ANIMATION_START_DELAY + multiplier);
        }

        @Override
        public int getItemCount() {
            return mAvatarNames != null ? mAvatarNames.size() : 0;
        }

        @Override
        public void onItemClick(View view, int position) {
            // Clicks on the current card or a disabled one change nothing.
            if (view != mLastSelectedAvatarView && !((AvatarLayout) view).isDisabled()) {
                setRecyclerViewSelection(view, mLastSelectedAvatarView);
                mLastSelectedAvatarView = (AvatarLayout) view;

                // The name is read from the card's text, so it must match the avatar key exactly
                // to update the map.
                TextView avatarNameText = view.findViewById(R.id.avatar_name_text_view);
                String avatarName = avatarNameText.getText().toString();

                // Clearing every entry first keeps at most one avatar selected.
                for (String key : mSelectedHashMap.keySet()) {
                    mSelectedHashMap.put(key, false);
                }

                mSelectedHashMap.put(avatarName, true);
            }
        }

        /**
         * Either view may be null; each non-null one must be a direct child of the recycler view,
         * as getChildViewHolder needs that.
         */
        public void setRecyclerViewSelection(View newSelectedView, View lastSelectedView) {
            if (newSelectedView != null) {
                AvatarViewHolder holder = (AvatarViewHolder) mTeamAvatarRecyclerView.getChildViewHolder(newSelectedView);
                holder.mAvatarLayout.setAvatarSelected(true);
            }

            if (lastSelectedView != null) {
                AvatarViewHolder holder = (AvatarViewHolder) mTeamAvatarRecyclerView.getChildViewHolder(lastSelectedView);
                holder.mAvatarLayout.setAvatarSelected(false);
            }
        }
    }
}
