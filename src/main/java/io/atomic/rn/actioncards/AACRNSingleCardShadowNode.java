/*
 * Sets the node's style height when it receives AACRNSingleCardShadowData as local data; all other
 * data only reaches the base class.
 */
package io.atomic.rn.actioncards;

import com.facebook.react.uimanager.LayoutShadowNode;

public class AACRNSingleCardShadowNode extends LayoutShadowNode {

    @Override
    public void setLocalData(Object data) {
        super.setLocalData(data);

        if (data instanceof AACRNSingleCardShadowData) {
            AACRNSingleCardShadowData stateData = (AACRNSingleCardShadowData) data;
            float newHeight = stateData.getNewHeight();
            setStyleHeight(newHeight);
        }
    }

}
