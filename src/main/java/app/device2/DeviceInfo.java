/*
 * Reads device facts: the default display of a context, the screen's real size in pixels, and the
 * MAC address of the Wi-Fi interface. Both size getters write into one shared static Point and
 * refresh it only when a display is found. The MAC address is kept in static fields after the
 * first successful lookup, so later calls skip enumerating network interfaces.
 */
package app.device2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import app.rom.SystemConfig;
import app.net.log.Logger2;
import app.pool.error.ErrorReporter;

import java.net.NetworkInterface;
import java.util.Enumeration;

public class DeviceInfo
{
    public static boolean macCached = false;
    public static String macAddress = "";
    public static Point screenSize = new Point();
    
    public DeviceInfo() {}
    
    /**
     * An Activity supplies its own window manager; other contexts are asked for the window
     * service, and null is returned when that is not a WindowManager.
     */
    public static Display getDisplay(Context context)
    {
        if ((context instanceof Activity)) {
            return ((Activity)context).getWindowManager().getDefaultDisplay();
        }
        Object service = context.getSystemService(Context.WINDOW_SERVICE);
        if ((service instanceof WindowManager)) {
            return ((WindowManager)service).getDefaultDisplay();
        }
        return null;
    }
    
    public static int getScreenHeight(Context context)
    {
        Display display = getDisplay(context);
        if (display != null) {
            // Writes into the shared screenSize; with no display, the value from an earlier call
            // is returned, or 0 on first use.
            display.getRealSize(screenSize);
        }
        return screenSize.y;
    }
    
    public static int getScreenWidth(Context context)
    {
        Display display = getDisplay(context);
        if (display != null) {
            display.getRealSize(screenSize);
        }
        return screenSize.x;
    }
    
    public static String getMacAddress()
    {
        if (macCached) {
            return macAddress;
        }
        try
        {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            // Nothing is cached on this path, so a later call tries again.
            if (networkInterfaces == null) {
                return "";
            }
            // The interface name comes from the system config key wifi.interface and falls back to
            // wlan0; the match below ignores case.
            String interfaceName = SystemConfig.get("wifi.interface", "wlan0");
            while (networkInterfaces.hasMoreElements())
            {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                byte[] hardwareAddress = networkInterface.getHardwareAddress();
                if (hardwareAddress != null && hardwareAddress.length != 0 && interfaceName.equalsIgnoreCase(networkInterface.getName()))
                {
                    StringBuilder builder = new StringBuilder();
                    int length = hardwareAddress.length;
                    // Each byte becomes two uppercase hex digits and a colon; for example, bytes
                    // 0x0A and 0xFF give "0A:FF:", with negative bytes printed as their unsigned
                    // value.
                    for (int i = 0; i < length; i++) {
                        builder.append(String.format("%02X:", Byte.valueOf(hardwareAddress[i])));
                    }
                    // Drops the trailing colon, so the example becomes "0A:FF".
                    if (builder.length() > 0) {
                        builder.deleteCharAt(builder.length() - 1);
                    }
                    String mac = builder.toString();
                    Logger2.debug("mac", "interfaceName=" + networkInterface.getName() + ", mac=" + mac);
                    // The result is cached only when it is non-empty, so a failed lookup is
                    // retried on the next call; the first matching interface wins.
                    if (!TextUtils.isEmpty(mac)) {
                        macAddress = mac;
                        macCached = true;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            ErrorReporter.processSilentException(e);
        }
        return macAddress;
    }
}
