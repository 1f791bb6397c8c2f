/*
 * Chooses whether createContainer builds a full stream container or a single card view.
 */
package io.atomic.rn.actioncards;

enum StreamContainerRenderMode {
    streamContainer,
    singleCard
}
