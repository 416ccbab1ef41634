/*
 * Checks whether a string is a literal IPv4 or IPv6 address. isIpAddress tries the dotted IPv4
 * form first, then the IPv6 form. The IPv6 check reuses the IPv4 check for an embedded dotted
 * tail. getInstance returns one shared instance built at class load.
 */
package com.jalnerix.net;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.validator.routines.RegexValidator;

public final class IpAddressValidator implements Serializable
{
    private final RegexValidator ipv4Matcher;
    
    private static final IpAddressValidator INSTANCE;
    
    static {
        INSTANCE = new IpAddressValidator();
    }
    
    public IpAddressValidator() {
        // Captures four runs of one to three digits separated by dots; the range and leading-zero
        // rules are enforced afterwards in isIpv4Address.
        this.ipv4Matcher = new RegexValidator("^(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})\\.(\\d{1,3})$");
    }
    
    public static IpAddressValidator getInstance() {
        return IpAddressValidator.INSTANCE;
    }
    
    public final boolean isIpAddress(final String s) {
        return this.isIpv4Address(s) || this.isIpv6Address(s);
    }
    
    private boolean isIpv4Address(final String s) {
        // match returns the four captured groups, or null when the pattern does not match, as for
        // "1.2.3" or "a.b.c.d".
        final String[] match = this.ipv4Matcher.match(s);
        if (match == null) {
            return false;
        }
        for (int i = 0; i <= 3; ++i) {
            final String input = match[i];
            if (input == null || input.length() == 0) {
                return false;
            }
            final int octet;
            try {
                octet = Integer.parseInt(input);
            }
            catch (NumberFormatException ex) {
                return false;
            }
            // each octet must be at most 255 and carry no leading zero
            if (octet > 255 || (input.length() > 1 && input.startsWith("0"))) {
                return false;
            }
        }
        return true;
    }
    
    private boolean isIpv6Address(final String s) {
        int compressed = (s.indexOf("::") >= 0) ? 1 : 0;
        // "::" may appear only once
        if (compressed != 0 && s.indexOf("::") != s.lastIndexOf("::")) {
            return false;
        }
        // A single leading or trailing colon is invalid; only a doubled one may open or close the
        // address.
        if ((s.startsWith(":") && !s.startsWith("::")) || (s.endsWith(":") && !s.endsWith("::"))) {
            return false;
        }
        // String.split drops trailing empty strings, so the fix-up below restores one empty group
        // for a trailing "::" and removes the extra leading one for a leading "::"; for example
        // "::1" splits to ["", "", "1"] and becomes ["", "1"].
        final String[] parts = s.split(":");
        Object[] array = parts;
        if (compressed != 0) {
            final List<String> list = new ArrayList<String>(Arrays.asList(parts));
            if (s.endsWith("::")) {
                list.add("");
            }
            else if (s.startsWith("::") && !list.isEmpty()) {
                list.remove(0);
            }
            array = list.toArray();
        }
        if (array.length > 8) {
            return false;
        }
        // emptyRun counts adjacent empty groups, where a second one means a stray extra colon;
        // groupCount counts groups, empty ones included, toward the full eight.
        int emptyRun = 0;
        int groupCount = 0;
        for (int j = 0; j < array.length; ++j) {
            final String group = (String)array[j];
            if (group.length() == 0) {
                ++emptyRun;
                if (emptyRun > 1) {
                    return false;
                }
            }
            else {
                if (group.indexOf(".") >= 0) {
                    // an embedded IPv4 address counts as two groups
                    if (s.endsWith(group) && j <= array.length - 1 && j <= 6 && this.isIpv4Address(group)) {
                        groupCount += 2;
                        emptyRun = 0;
                        continue;
                    }
                    return false;
                }
                else {
                    if (group.length() > 4) {
                        return false;
                    }
                    try {
                        final int value = Integer.valueOf(group, 16);
                        if (value < 0 || value > 65535) {
                            return false;
                        }
                        emptyRun = 0;
                    }
                    catch (NumberFormatException ex) {
                        return false;
                    }
                }
            }
            ++groupCount;
        }
        // Without "::" at least eight counted groups are needed, so "1:2:3:4:5:6:7" fails; with
        // "::" a shorter address such as "::1" passes.
        return groupCount >= 8 || compressed != 0;
    }
}
