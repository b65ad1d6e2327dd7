/*
 * Identifies the operating system from the os.name property, reports the local IP, and reads a MAC
 * address from a platform network command's output. getOS detects the platform once and caches it;
 * getOSName, the predicates and getHostMac all rely on it. getHostMac caches only a successful
 * result, so a failed lookup returns null and is retried on the next call.
 */
package com.asprise.util.lang;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.StringTokenizer;

public class SystemInfo {
  public final static int OS_WINDOWS = 0;
  public final static int OS_LINUX = 1;
  public final static int OS_MAC = 2;
  public final static int OS_SOLARIS = 3;
  public final static int OS_OS2 = 4;
  public final static int OS_HPUX = 5;
  public final static int OS_AIX = 6;
  public final static int OS_BSD = 7;
  public final static int OS_NETWARE = 8;
  public final static int OS_UNKOWN = 99;
  
  /**
   * -1 means not yet detected; getOS replaces it with an OS_ constant.
   */
  private static int platformType = -1;
  
  private static String osName;
  
  private static String MAC_ADDRESS;
  
  public static int getOS() {
    if (platformType != -1) {
      return platformType;
    }
    // The name is lower-cased and tested by substring, first match wins: "Windows 10" gives
    // OS_WINDOWS, "SunOS" gives OS_SOLARIS, and anything unmatched gives OS_UNKOWN.
    osName = System.getProperty("os.name");
    String name = osName.toLowerCase();
    if ((name.indexOf("win")) != -1) {
      platformType = OS_WINDOWS;
    } else if ((name.indexOf("linux")) != -1) {
      platformType = OS_LINUX;
    } else if ((name.indexOf("mac")) != -1) {
      platformType =OS_MAC;
    } else if (((name.indexOf("solaris")) != -1) || ((name.indexOf("sunos")) != -1)) {
      platformType = OS_SOLARIS;
    } else if ((name.indexOf("os/2")) != -1) {
      platformType = OS_OS2;
    } else if ((name.indexOf("hp-ux")) != -1) {
      platformType = OS_HPUX;
    } else if ((name.indexOf("aix")) != -1) {
      platformType = OS_AIX;
    } else if ((name.indexOf("bsd")) != -1) {
      platformType = OS_BSD;
    } else if ((name.indexOf("netware")) != -1) {
      platformType = OS_NETWARE;
    } else {
      platformType = OS_UNKOWN;
    }
    return platformType;
  }
  public static String getHostIP() {
    try {
      // Any failure to resolve the local host is swallowed and reported as null.
      return (InetAddress.getLocalHost()).getHostAddress();
    } catch (Exception e) {
    }
    return null;
  }
  public static String getHostMac() {
    if (MAC_ADDRESS != null) {
      return MAC_ADDRESS;
    }
    BufferedReader input = null;
    Process process = null;
    String line = null;
    String address = null;
    try {
      // Platforms without a case run no command, so address stays null and the trim below throws,
      // which the catch turns into a null return.
      switch (getOS()) {
        case OS_WINDOWS :
          process = Runtime.getRuntime().exec("ipconfig /all");
          input = new BufferedReader(new InputStreamReader(process.getInputStream()));
          while ((line = input.readLine()) != null) {
            line = line.trim();
            // Each label begins the physical-address line in some language's ipconfig output; the
            // second ':' token, e.g. " 00-1A-2B-3C-4D-5E", is trimmed later, and the break keeps
            // the first adapter.
            if (line.startsWith("Physical Address") 
                || line.startsWith("Fyysinen osoite") 
                || line.startsWith("Physikalische Adresse") 
                || line.startsWith("Adres fizyczny")
                || line.startsWith("Fysisk adress")
                || line.startsWith("Direcci\u00f3n f\u00edsica")) {
              StringTokenizer st = new StringTokenizer(line, ":");
              st.nextToken();
              address = st.nextToken();
              break;
            }
          }
          break;
        case OS_LINUX :
          process = Runtime.getRuntime().exec("/sbin/ifconfig");
          input = new BufferedReader(new InputStreamReader(process.getInputStream()));
          // The MAC follows the word "HWaddr" (older output, on an interface's first line) or
          // "ether" (net-tools 2.x, on a line of its own); the first interface with one wins.
          StringTokenizer st;
          while (address == null && (line = input.readLine()) != null) {
            st = new StringTokenizer(line, " \t");
            while (st.hasMoreElements()) {
              String token = st.nextToken();
              if ((token.equals("HWaddr") || token.equals("ether")) && st.hasMoreElements()) {
                address = st.nextToken();
                // This break leaves only the token loop; the address == null test then stops the
                // line loop.
                break;
              }
            }
          }
          break;
        case OS_MAC :
          process = Runtime.getRuntime().exec("ifconfig");
          input = new BufferedReader(new InputStreamReader(process.getInputStream()));
          while ((line = input.readLine()) != null) {
            // Lines are untrimmed and reading continues after a match, so the last line starting
            // with ether wins; st is the Linux case's variable, in scope across the shared switch
            // block.
            if (line.startsWith("ether")) {
              st = new StringTokenizer(line, " \t");
              st.nextToken();
              address = st.nextToken();
            }
          }
          break;
        case OS_SOLARIS :
          process = Runtime.getRuntime().exec("/sbin/arp");
          input = new BufferedReader(new InputStreamReader(process.getInputStream()));
          // Uses the third whitespace-separated token of arp's first output line.
          st = new StringTokenizer(input.readLine(), " \t");
          st.nextToken();
          st.nextToken();
          address = st.nextToken();
          break;
      }
      // Normalizes to dash-separated form and pads a one-digit first group: "0:1a:2b:3c:4d:5e"
      // becomes "0-1a-2b-3c-4d-5e" and then "00-1a-2b-3c-4d-5e"; later groups are not padded.
      address = address.trim();
      address = address.replace('.', '-');
      address = address.replace(':', '-');
      if (address.charAt(1) == '-') {
        address = new StringBuffer("0").append(address).toString();
      }
      MAC_ADDRESS = address;
      return MAC_ADDRESS;
    } catch (Exception e) {
    } finally {
      if (input != null) {
        try {
          input.close();
        } catch (IOException e) {
        }
      }
      // ends the command and closes its other pipes
      if (process != null) {
        process.destroy();
      }
    }
    // Reached only when an exception was caught, such as a missing token or a null address.
    return null;
  }
  /**
   * Forces detection first, since osName is set only by getOS; returns the raw property value.
   */
  public static String getOSName() {
    if (platformType == -1) {
      getOS();
    }
    return osName;
  }
  /**
   * Each predicate calls getOS, which after the first call just returns the cached value.
   */
  public static boolean isWindows() {    
    return getOS() == OS_WINDOWS ? true : false;    
  }
    
  public static boolean isLinux() {    
    return getOS() == OS_LINUX ? true : false;    
  }
  
  public static boolean isMac() {    
    return getOS() == OS_MAC ? true : false;    
  }
  
  public static boolean isSolaris() {    
    return getOS() == OS_SOLARIS ? true : false;    
  }
  
  public static boolean isUnknown() {    
    return getOS() == OS_UNKOWN ? true : false;    
  }
}
