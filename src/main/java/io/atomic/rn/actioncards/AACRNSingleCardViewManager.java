/*
 * Reuses the stream container manager in single card mode, under the JavaScript name
 * "AACRNSingleCardView", with a shadow node that adjusts its height.
 */
package io.atomic.rn.actioncards;

import com.facebook.react.uimanager.LayoutShadowNode;

public class AACRNSingleCardViewManager extends AACRNStreamContainerManager {

    @Override
    public StreamContainerRenderMode renderMode() {
        return StreamContainerRenderMode.singleCard;
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new AACRNSingleCardShadowNode();
    }

    @Override
    public String getName() {
        return "AACRNSingleCardView";
    }

}
