package me.vectorx.spring.core.utils;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.UUID;

import me.vectorx.spring.core.utils.enc.VxBase62;

import org.apache.commons.lang3.RandomStringUtils;

/**
 * A utility class that provides various system-related functionalities.
 *
 * <p>This class contains static utility methods to generate unique IDs, 
 * encode them in URL-safe Base62, and generate random strings. It cannot be instantiated.</p>
 *
 * <ul>
 *   <li><strong>Generation of UUID:</strong> Generates a random UUID using the version 4 algorithm and encodes it into a URL-safe Base62 format.</li>
 *   <li><strong>Random Alphanumeric String:</strong> Generates a random alphanumeric string of the specified length using Apache Commons Lang.</li>
 *   <li><strong>Unique ID Creation:</strong> Combines the current system time in milliseconds with a Base62 encoded UUID to create a unique ID.</li>
 *   <li><strong>Base62 Unique ID:</strong> Encodes a unique ID made up of the current system time and a UUID to Base62 format.</li>
 * </ul>
 *
 * <p>This class is marked as <code>final</code>, ensuring that it cannot be subclassed. Additionally, 
 * the constructor is private to prevent instantiation.</p>
 */
public final class VxSystemUtils {

    /** Private constructor to prevent instantiation of this utility class. */
    private VxSystemUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Generates a random UUID (version 4), then encodes it to URL-safe Base62 format.
     *
     * <p>This method first generates a random UUID, converts it into a 16-byte array,
     * and then encodes the array into a Base62 string.</p>
     *
     * @return A URL-safe Base62 encoded string representing the UUID.
     */
    public static String generateUrl62UUIDv4() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer uuidBytes = ByteBuffer.wrap(new byte[16]);
        uuidBytes.putLong(uuid.getMostSignificantBits());
        uuidBytes.putLong(uuid.getLeastSignificantBits());
        return VxBase62.encode(uuidBytes.array());
    }

    /**
     * Generates a random alphanumeric string of the specified length.
     *
     * <p>This method utilizes Apache Commons' {@link RandomStringUtils} to generate 
     * a string of the given length consisting of both uppercase and lowercase letters and digits.</p>
     *
     * @param length The length of the generated string. Must not be negative.
     * @return A random alphanumeric string of the specified length.
     */
    public static String randomAlphanumeric(int length) {
        return RandomStringUtils.randomAlphanumeric(length);
    }

    /**
     * Processes a unique ID by appending the current system time (in milliseconds) 
     * with a randomly generated URL-safe Base62 encoded UUID.
     *
     * <p>This method is useful when a unique identifier is needed that combines
     * both the timestamp and a randomly generated UUID, ensuring uniqueness.</p>
     *
     * @return A unique ID consisting of the current time in milliseconds appended
     *         with a Base62 encoded UUID.
     */
    public static String processUniqueId() {
        return System.currentTimeMillis() + VxSystemUtils.generateUrl62UUIDv4();
    }

    /**
     * Processes a unique ID by appending the current system time (in milliseconds) 
     * with a randomly generated URL-safe Base62 encoded UUID, and then encodes it to Base62.
     *
     * <p>This method is similar to {@link #processUniqueId()}, but it encodes the final 
     * string into Base62 format. If encoding fails, it returns a new unencoded unique ID string.</p>
     *
     * @return A Base62 encoded unique ID consisting of the current time in milliseconds 
     *         appended with a Base62 encoded UUID. If encoding fails, returns the unique 
     *         ID string without encoding.
     */
    public static String processBase62UniqueId() {
        try {
            return VxBase62.encode(processUniqueId().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return processUniqueId();
        }
    }
}
