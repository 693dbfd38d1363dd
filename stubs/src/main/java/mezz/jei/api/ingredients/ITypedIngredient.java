// Stand-in for JEI's ITypedIngredient (JEI is not served here): an ingredient with its kind, written from its callers.
package mezz.jei.api.ingredients;

public interface ITypedIngredient<T> {
    IIngredientType<T> getType();

    T getIngredient();
}
