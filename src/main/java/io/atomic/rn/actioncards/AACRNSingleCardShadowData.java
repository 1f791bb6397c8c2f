/*
 * Carries the height that AACRNSingleCardShadowNode applies as its style height.
 */
package io.atomic.rn.actioncards;

public class AACRNSingleCardShadowData {

    private Integer newHeight = 0;
  
    public AACRNSingleCardShadowData(Integer newHeight) {
      this.newHeight = newHeight;
    }
  
    public Integer getNewHeight() {
      return newHeight;
    }
  
  }
