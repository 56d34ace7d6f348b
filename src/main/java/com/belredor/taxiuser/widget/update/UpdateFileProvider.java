/*
 * An empty FileProvider subclass that inherits all behaviour unchanged.
 */
package com.belredor.taxiuser.widget.update;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {
}
