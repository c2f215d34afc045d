package standin;

/**
 * The stand-in application's one implementation of its supertype
 */
public class Circle implements Shape
{
}
