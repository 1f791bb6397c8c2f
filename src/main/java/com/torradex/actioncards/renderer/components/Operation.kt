/*
 * Direction of a stepper press, chosen by which button calls handleStepperPress.
 */
package com.torradex.actioncards.renderer.components

enum class Operation {
  increment,
  decrement;
}
