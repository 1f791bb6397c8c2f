/*
 * A FrameLayout that hosts an inner container in which StreamContainerHolder shows the cards; the
 * property and command methods here only forward to that holder. React Native does not lay out
 * these native children, so a Choreographer callback measures and lays them out on each frame. The
 * callback is posted again on attach and removed on detach and on destroy. The manager calls
 * inject before it posts start.
 */
package io.atomic.rn.actioncards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

public class ActionCardsView extends FrameLayout {
    private FrameLayout container;
    private StreamContainerHolder streamContainerHolder;
    /**
     * Defaults to streamContainer for constructors that take no render mode.
     */
    private StreamContainerRenderMode renderMode = StreamContainerRenderMode.streamContainer;
    private Choreographer.FrameCallback frameCallback;

    public ActionCardsView(Context context) {
        super(context);
        this.init();
    }

    public ActionCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    public ActionCardsView(Context context, AttributeSet attrs, int defaultStyleAttr) {
        super(context, attrs, defaultStyleAttr);
        this.init();
    }

    public ActionCardsView(Context context, AttributeSet attrs, int defaultStyleAttr, int defaultStyleRes) {
        super(context, attrs, defaultStyleAttr, defaultStyleRes);
        this.init();
    }

    public ActionCardsView(Context context, StreamContainerRenderMode renderMode) {
        super(context);
        this.renderMode = renderMode;
        this.init();
    }

    private void init() {
        this.container = new FrameLayout(this.getContext());
        this.streamContainerHolder = new StreamContainerHolder(this.container);
        this.addView(this.container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Lays out the native children on every frame, since React Native does not do it for them.
        this.frameCallback = new Choreographer.FrameCallback() {
            @Override
            public void doFrame(long frameTimeNanos) {
                // Single-card mode sizes this view to its content height; stream mode stretches
                // every child to this view's size.
                switch (renderMode) {
                    case singleCard:
                        layoutTopView();
                        break;
                    case streamContainer:
                        layoutAllChildren();
                        break;
                }
                // No normal layout pass ran, so global-layout listeners are notified by hand after
                // each manual pass.
                ActionCardsView.this.getViewTreeObserver().dispatchOnGlobalLayout();
                // Re-posts itself, so this runs on every frame until the view is detached or destroyed.
                Choreographer.getInstance().postFrameCallback(this);
            }
        };
        Choreographer.getInstance().postFrameCallback(this.frameCallback);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting keeps at most one registration, since init has already posted
        // the callback once.
        Choreographer.getInstance().removeFrameCallback(this.frameCallback);
        Choreographer.getInstance().postFrameCallback(this.frameCallback);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Choreographer.getInstance().removeFrameCallback(this.frameCallback);
    }

    public ViewGroup getContainer() {
        return this.container;
    }

    /**
     * Width is fixed and height is left unspecified, so the view takes its content height; e.g.
     * content 300 px tall gives a bottom of top + 300.
     */
    private void layoutTopView() {
        this.measure(
                MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.UNSPECIFIED)
        );

        this.layout(getLeft(), getTop(), getLeft() + getWidth(), getTop() + getMeasuredHeight());
    }

    /**
     * Each child is forced to exactly this view's measured size and placed at the origin.
     */
    private void layoutAllChildren() {
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            child.measure(
                    MeasureSpec.makeMeasureSpec(this.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(this.getMeasuredHeight(), MeasureSpec.EXACTLY)
            );
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }

    public void setStreamContainerId(String streamContainerId) {
        this.streamContainerHolder.setStreamContainerId(streamContainerId);
    }

    public void setPollingInterval(int i) {
        this.streamContainerHolder.setPollingInterval(i);
    }

    public void setRuntimeVariableResolutionTimeout(Integer i) {
        this.streamContainerHolder.setRuntimeVariableResolutionTimeout(i);
    }

    public void setRuntimeVariableAnalyticsEnabled(Boolean enabled) {
        this.streamContainerHolder.setRuntimeVariableAnalyticsEnabled(enabled);
    }

    public void setLaunchColours(Integer background, Integer loadingIndicator, Integer text, Integer button) {
        this.streamContainerHolder.setLaunchColours(background, loadingIndicator, text, button);
    }

    public void setStatusBarBackgroundColor(Integer color) {
        this.streamContainerHolder.setStatusBarBackgroundColor(color);
    }

    public void setCustomStrings(ReadableMap customStrings) {
        this.streamContainerHolder.setCustomStrings(customStrings);
    }

    public void setEnabledUiElements(ReadableMap elements) {
        this.streamContainerHolder.setEnabledUiElements(elements);
    }

    public void setVotingOptions(String votingOptions) { this.streamContainerHolder.setVotingOptions(votingOptions); }

    public void setPresentationMode(String presentationMode) { this.streamContainerHolder.setPresentationMode(presentationMode); }

    public void setInterfaceStyle(String interfaceStyle) { this.streamContainerHolder.setInterfaceStyle(interfaceStyle); }

    public void updateVariables() {
        this.streamContainerHolder.updateVariables();
    }

    public void applyFilter(String cardInstanceIdentifier) {
        this.streamContainerHolder.applyFilter(cardInstanceIdentifier);
    }

    /**
     * The container must be created before start, which is given this view's id.
     */
    public void start(StreamContainerRenderMode renderMode) {
        this.streamContainerHolder.createContainer(renderMode);
        this.streamContainerHolder.start(this.getId());
    }

    /**
     * Uses the inner container's id, not this view's id as start does; the frame loop stops but
     * would resume if the view were attached again.
     */
    public void destroy() {
        this.streamContainerHolder.destroy(this.getContainer().getId());
        Choreographer.getInstance().removeFrameCallback(this.frameCallback);
    }

    public void runtimeVariablesReceived(ReadableArray cards, String requestId) {
        this.streamContainerHolder.runtimeVariablesReceived(cards, requestId);
    }

    public void inject(FragmentManager fm, AACRNStreamContainerEventDispatcher dispatcher) {
        this.streamContainerHolder.inject(fm, dispatcher);
    }
}
