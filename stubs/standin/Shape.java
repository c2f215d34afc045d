package standin;

/**
 * Supertype of the stand-in application, marked in the version files so that its
 * implementations are discovered
 */
public interface Shape
{
}
