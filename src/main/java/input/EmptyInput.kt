package input

/**
 * The input of an activity-result contract whose screen needs nothing from its caller.
 */
class EmptyInput
