// Stand-in for the maker's utility library (not served by any registry): a product version
// "major.minor.micro", parsed, compared and printed.
package org.talend.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A product version such as 7.3.1; a qualifier after the third number is kept but not compared.
 */
public class ProductVersion implements Comparable<ProductVersion> {

    private static final Pattern PATTERN = Pattern.compile("(\\d+)\\.(\\d+)(?:\\.(\\d+))?(?:[._-](.*))?"); //$NON-NLS-1$

    private final int major;

    private final int minor;

    private final int micro;

    private final String qualifier;

    public ProductVersion(int major, int minor, int micro) {
        this(major, minor, micro, null);
    }

    public ProductVersion(int major, int minor, int micro, String qualifier) {
        this.major = major;
        this.minor = minor;
        this.micro = micro;
        this.qualifier = qualifier;
    }

    /**
     * @return the version, or null when the text does not start with "major.minor"
     */
    public static ProductVersion fromString(String version) {
        if (version == null) {
            return null;
        }
        Matcher matcher = PATTERN.matcher(version.trim());
        if (!matcher.matches()) {
            return null;
        }
        int micro = matcher.group(3) == null ? 0 : Integer.parseInt(matcher.group(3));
        return new ProductVersion(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), micro,
                matcher.group(4));
    }

    @Override
    public int compareTo(ProductVersion other) {
        if (major != other.major) {
            return Integer.compare(major, other.major);
        }
        if (minor != other.minor) {
            return Integer.compare(minor, other.minor);
        }
        return Integer.compare(micro, other.micro);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ProductVersion && compareTo((ProductVersion) obj) == 0;
    }

    @Override
    public int hashCode() {
        return (major * 1000 + minor) * 1000 + micro;
    }

    @Override
    public String toString() {
        String version = major + "." + minor + "." + micro; //$NON-NLS-1$ //$NON-NLS-2$
        return qualifier == null || qualifier.isEmpty() ? version : version + "." + qualifier; //$NON-NLS-1$
    }
}
