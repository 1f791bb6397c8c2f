/*
 * Tracks one pending request to resolve card runtime variables through JavaScript. The constructor
 * tags the request with an id from a shared counter, and toMap serialises that id with each card's
 * event name, lifecycle id and current variable values. resolve applies the values sent back and
 * passes the cards to the callback. The callback runs at most once, because every path that
 * invokes it then clears it.
 */
package io.atomic.rn.actioncards;

import com.torradex.actioncards.feed.data.model.AACCardInstance;
import com.torradex.actioncards.feed.data.model.AACRuntimeVariable;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

class AACRNRuntimeVariableResolutionRequest {

    /**
     * Shared by all requests, so ids count up across instances; the first request gets "1", the
     * next "2".
     */
    private static int lastRuntimeVariableRequestId = 0;

    private String requestId;

    private List<AACCardInstance> cards;

    private Function1<? super List<AACCardInstance>, Unit> callback;

    public String getRequestId() {
        return requestId;
    }

    public AACRNRuntimeVariableResolutionRequest(List<AACCardInstance> cards, Function1<? super List<AACCardInstance>, Unit> callback) {
        lastRuntimeVariableRequestId += 1;
        this.requestId = "" + lastRuntimeVariableRequestId;
        this.cards = cards;
        this.callback = callback;
    }

    public Boolean resolve(ReadableArray cards) {
        // A request that was already resolved does nothing more and reports false.
        if (this.callback == null) {
            return false;
        }

        // Cards are matched by position, so on a count mismatch the original cards go to the
        // callback unchanged and false is returned.
        if (cards.size() != this.cards.size()) {
            this.callback.invoke(this.cards);
            this.callback = null;
            return false;
        }

        for (int i = 0; i < cards.size(); i += 1) {
            ReadableMap card = cards.getMap(i);
            AACCardInstance cardInstance = this.cards.get(i);
            // A null entry on either side leaves that card's variables as they were.
            if (card == null || cardInstance == null) {
                continue;
            }

            // Only string values are applied; values of any other type are ignored.
            HashMap<String, Object> vars = card.getMap("runtimeVariables").toHashMap();
            for (String key : vars.keySet()) {
                Object value = vars.get(key);
                if (value instanceof String) {
                    cardInstance.resolveVariableWithNameAndValue(key, (String) value);
                }
            }
        }

        this.callback.invoke(this.cards);
        this.callback = null;
        return true;
    }

    public WritableMap toMap() {
        WritableMap map = Arguments.createMap();
        map.putString("requestId", requestId);

        WritableArray cardsToResolve = Arguments.createArray();
        for (AACCardInstance card : this.cards) {
            WritableMap cardToResolve = Arguments.createMap();
            cardToResolve.putString("eventName", card.getEventName());
            cardToResolve.putString("lifecycleId", card.getLifecycleIdentifier());

            WritableMap runtimeVariables = Arguments.createMap();
            for (AACRuntimeVariable runtimeVariable : card.getVariables()) {
                // Variables are keyed by name, so a later variable with the same name overwrites
                // the earlier value in this map.
                runtimeVariables.putString(runtimeVariable.getName(), runtimeVariable.getResolvedVariable());
            }
            cardToResolve.putMap("runtimeVariables", runtimeVariables);
            cardsToResolve.pushMap(cardToResolve);
        }
        map.putArray("cardsToResolve", cardsToResolve);

        return map;
    }
}
