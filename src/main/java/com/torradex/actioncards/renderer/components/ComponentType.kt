/*
 * Lists the node type names. ComponentFactory compares each constant's name with the node type
 * string, so renaming a constant changes which nodes match.
 */
package com.torradex.actioncards.renderer.components

enum class ComponentType {
    button,
    cardDescription,
    datePicker,
    dropdown,
    form,
    headline,
    image,
    linkButton,
    list,
    submitButton,
    stepper,
    switch,
    text,
    textInput,
    numberInput,
    video,
    timePicker,
    dismissButton,
    snoozeButton,
    voteUpButton,
    voteDownButton
}
