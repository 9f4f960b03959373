/*
 * Exception for an AxisPosition class with no handling; message names it.
 */
package axis

class UnknownAxisPositionException(receivedClass: Class<*>) :
    IllegalArgumentException("Got unknown AxisPosition class ${receivedClass.name}")
