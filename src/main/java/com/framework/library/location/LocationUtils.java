/*
 * Static helpers convert coordinates between degrees, radians and E6 integers, which are degrees
 * times one million; the radian and E6 conversions go through degrees.
 */
package com.framework.library.location;

/**
 * @class com.framework.library.location.LocationUtils
 * @brief Conversions between degrees, radians and E6 coordinates.
 */

public class LocationUtils {

    public static double fromDegreesToRadians(double degrees) {

        return degrees * Math.PI / 180d;
    }

    public static int fromDegreesToE6(double degrees) {

        // The cast truncates toward zero, so 12.3456789 degrees gives 12345678 and the last digit
        // is lost.
        return (int) (degrees * 1E6);
    }

    public static double fromE6ToDegrees(int e6) {

        return (double) e6 / 1E6;
    }

    public static double fromE6ToRadians(int e6) {

        double retVal = 0.0;

        try {

            // Dividing as a double keeps the fraction, so 45500000 becomes 45.5 degrees.
            retVal = fromDegreesToRadians(((double)e6) / 1E6);
        }
        catch (Exception ex) { }

        return retVal;
    }

    public static double fromRadiansToDegrees(double radians) {

        return radians / Math.PI * 180d;
    }

    public static double fromRadiansToE6(double radians) {

        return fromDegreesToE6(fromRadiansToDegrees(radians));
    }

}
