// Stand-in for the product core: marker of the models the REST API answers.
package org.talleto.api.rest.restmodel;

public interface IModel {
}
