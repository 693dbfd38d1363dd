// Stand-in for JEI's IIngredientType (JEI is not served here): the kind of an ingredient, written from its callers.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
