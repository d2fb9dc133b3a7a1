/*
 * Reports fixed version data for the component and, when run from the command line, prints it
 * either as a readable string or as build properties.
 */
package com.prilavia.nvx.rumi.protobuf;

public class Version
{
    public final String getComponentName()
    {
        return "nvx-rumi-protobuf";
    }

    public final int getMajorVersion()
    {
        return 4;
    }

    public final String getMinorVersion()
    {
        return "0";
    }

    public final int getBuildNumber()
    {
        return 579;
    }

    public final String getReleaseVersion()
    {
        return getMajorVersion() + "." + getMinorVersion();
    }

    public final String getFullVersion()
    {
        // Example: major 4 and minor "0" give release "4.0", and build 579 makes "4.0.579".
        return getReleaseVersion() + "." + getBuildNumber();
    }

    public final String getComponentString()
    {
        return getComponentName() + " v" + getReleaseVersion() + " (build " + getBuildNumber() + ")";
    }

    public final String getComponentStringShort()
    {
        return getComponentName() + "-" + getFullVersion();
    }

    public Version()
    {
    }

    public Version(String[] args)
    {
        // Accepts either no arguments or exactly one argument equal to -forbuild, ignoring case;
        // anything else throws.
        if ((args.length != 0) && (!((args.length == 1) && (args[0].compareToIgnoreCase("-forbuild") == 0))))
        {
            throw new RuntimeException("[Incorrect usage] Usage: Version [-forbuild]");
        }
        // One argument here can only be -forbuild, so the output is two key=value lines.
        if (args.length == 1)
        {
            System.out.println("build.version=" + getFullVersion());
            System.out.println("build.releaseversion=" + getReleaseVersion());
        }
        else
        {
            System.out.println(getComponentString());
        }
    }

    public static void main(String[] args)
    {
        new Version(args);
    }
}
